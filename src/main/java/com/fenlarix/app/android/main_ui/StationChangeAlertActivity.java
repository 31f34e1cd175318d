/*
 * Shows a translucent alert with the message passed in the "text" extra, and a button that opens
 * UpdatePreferences and closes this screen. Its view fields are filled by ButterKnife.bind, so
 * they can only be used after that call in onCreate.
 */
package com.fenlarix.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlarix.app.android.ui.R;

public class StationChangeAlertActivity extends Activity {

  RelativeLayout relativeLayout;

  Button return_to_account_btn_1;

  TextView textView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.update_station_activity);
    ButterKnife.bind(this);
    // An alpha of 220 out of 255 keeps the background mostly opaque.
    relativeLayout.getBackground().setAlpha(220);
    Intent intent = getIntent();
    // Without the extra, the text defined in the layout stays.
    if (intent.getStringExtra("text") != null) {
      textView.setText(intent.getStringExtra("text"));
    }

    this.return_to_account_btn_1.setText("ACCOUNT SETTINGS");
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  public void return_to_account_btn_1() {
    Intent menuScreen = new Intent(StationChangeAlertActivity.this, UpdatePreferences.class);
    startActivity(menuScreen);
    finish();
  }
}
