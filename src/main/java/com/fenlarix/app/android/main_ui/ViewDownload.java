/*
 * Activity that shows a PDF's title from the intent extras and offers to view or download it and,
 * when the "share" extra is "1", to share it. Both the download and share actions launch
 * PDFDownload, but only after a write-external-storage permission check. pendingAction records
 * which of the two buttons asked for permission: 100 for share, 200 for download.
 * onRequestPermissionsResult then replays that button's click once the permission is granted. A
 * hidden underlined link opens a PDF reader's store listing. The extras must contain "pdf_title"
 * and "screen_name"; onStart and sharePdf read "screen_name" without a check.
 */
package com.fenlarix.app.android.main_ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlarix.app.android.ui.R;
import com.fenlarix.app.android.utils.DialogCallback;
import com.fenlarix.app.android.utils.DialogHelper;
import com.fenlarix.app.android.utils.FontLoader;

import static android.content.ContentValues.TAG;

public class ViewDownload extends Activity implements DialogCallback{
	TextView actName,pdfText,pdfContent,downloadReader;
	Button viewerDownload;
	Context context;
	private TextView pdfTitleName;
	private View navigationShare;
	Bundle extras;
	/**
	 * Forwards the URL and title plus three "yes" flags to PDFDownload; what the flags do is
	 * decided there.
	 */
	private void sharePdf() {


		Intent goDashboard = new Intent(context, PDFDownload.class);
		goDashboard.putExtra("pdf_url", extras.getString("pdf_url"));
		goDashboard.putExtra("pdf_title", extras.getString("pdf_title"));

		goDashboard.putExtra("SENDIMAGE", "yes");
		goDashboard.putExtra("NOTITLE", "yes");
		goDashboard.putExtra("send_email", "yes");
		// The screen name gets the same suffix used in onStart, so analytics reports both screens
		// under one parent name.
		goDashboard.putExtra("screen_name",getIntent().getExtras().get("screen_name").toString()+" : View/Download PDF");
		startActivity(goDashboard);

	}

	private void setupBackButton() {
		ImageView navigation_back = (ImageView) findViewById(R.id.navigation_back);
		navigation_back.setVisibility(View.VISIBLE);

		navigation_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 0 until a button is pressed, then 100 for share or 200 for download; it is also passed as
	 * the permission request code.
	 */
	int pendingAction = 0;

	public boolean checkStoragePermission() {
		// Below API 23 the permission is granted at install time, so the method returns true
		// without asking.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				Log.v(TAG,"Permission is granted");
				return true;
			} else {

				Log.v(TAG,"Permission is revoked");
				// Returns false, so the caller stops here and the action resumes in
				// onRequestPermissionsResult if the user grants the permission.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingAction);
				return false;
			}
		}
		else { //permission is automatically granted on sdk<23 upon installation
			Log.v(TAG,"Permission is granted");
			return true;
		}
	}

	/**
	 * Unlike sharePdf, this passes only the URL and title, with no share flags.
	 */
	public void download(View v){
		Intent goDashboard = new Intent(this, PDFDownload.class);
		goDashboard.putExtra("pdf_url", extras.getString("pdf_url"));
		goDashboard.putExtra("pdf_title", extras.getString("pdf_title"));
		startActivity(goDashboard);

	}

	/**
	 * Opens the reader's store page; if no app handles the market scheme, the first startActivity
	 * throws ActivityNotFoundException and the web listing is opened instead.
	 */
	public void download1(View v){
		System.out.println("in download page");
		try
		{
			Log.i("", "TRY"+"market://details?id=com.adobe.reader&hl=en");
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.adobe.reader&hl=en")));
			startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader&hl=en")), 0);
		}
		catch (ActivityNotFoundException e)
		{
			Log.i("", "CATCH "+"https://play.google.com/store/apps/details?id=com.adobe.reader&hl=en");
			startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader&hl=en")), 0);
		}
		catch (Exception e)
		{

		}
		// The activity closes in every case, including when both launches fail.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A resultCode of 0 equals Activity.RESULT_CANCELED.
		if(resultCode==0)
		{
			Intent goDashboard = new Intent(this, PDFDownload.class);
			goDashboard.putExtra("pdf_url", extras.getString("pdf_title"));
			startActivity(goDashboard);
		}
	}





	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_download);
		context=this;
		// The extras must be non-null, because pdf_title is read from them several lines before
		// the share check below.
		extras=getIntent().getExtras();
		DialogHelper dialogHelper = new DialogHelper(this,this);//Initilize


		actName=(TextView)findViewById(R.id.act_name);
		actName.setTypeface(com.fenlarix.app.android.utils.FontLoader.getRegularTypeface(context));

		viewerDownload=(Button)findViewById(R.id.viewer_download);
		viewerDownload.setTypeface(com.fenlarix.app.android.utils.FontLoader.getRegularTypeface(context));

		pdfText=(TextView)findViewById(R.id.pdf_text);
		pdfText.setTypeface(FontLoader.getLightTypeface(context));

		pdfTitleName=(TextView)findViewById(R.id.pdf_title_name);
		pdfTitleName.setTypeface(FontLoader.getLightTypeface(context));
		pdfTitleName.setText(extras.getString("pdf_title")+".pdf");



		downloadReader=(TextView)findViewById(R.id.download_reader);
		downloadReader.setTypeface(FontLoader.getLightTypeface(context));

		// The underline spans the whole text so the label looks like a link; the view is hidden
		// right after.
		SpannableString content = new SpannableString( "Download Adobe Acrobat Reader");
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		downloadReader.setText(content);
		downloadReader.setVisibility(View.GONE);



		pdfContent=(TextView)findViewById(R.id.pdf_content);
		pdfContent.setTypeface(FontLoader.getLightTypeface(context));
		pdfContent.setText(extras.getString("pdf_title"));

		setupBackButton();

		navigationShare = findViewById(R.id.navigation_share);
		// The share button is shown only when the "share" extra is present and equals "1";
		// otherwise it is hidden.
		if (extras != null) {
			if( extras.containsKey("share")){
				if(extras.getString("share").equals("1"))
					navigationShare.setVisibility(View.VISIBLE);
				else
					navigationShare.setVisibility(View.GONE);
			}
			else
				navigationShare.setVisibility(View.GONE);

		}else{
			navigationShare.setVisibility(View.GONE);
		}
		navigationShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The action is recorded before the check so that the permission callback knows
				// which click to replay.
				pendingAction = 100;
				if(checkStoragePermission()){
					sharePdf();
				}
			}
		});


		downloadReader.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				download1(v);
			}
		});

		viewerDownload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pendingAction = 200;
				if(checkStoragePermission()){
					download(v);
				}
			}
		});



	}

	@Override
	public void onConfirm() {

	}

	@Override
	public void onNeutral() {

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// a cancelled request delivers empty arrays
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Log.v(TAG,"Permission: "+permissions[0]+ "was "+grantResults[0]);
			// performClick runs the button's listener again; the check now returns true, and the
			// share or download goes ahead.
			if(pendingAction == 100){
				navigationShare.performClick();
			}else if(pendingAction == 200){
				// If pendingAction is still 0, no click is replayed.
				viewerDownload.performClick();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		// The screen name is read again from the intent, so a missing "screen_name" fails here on
		// every start.
		mFirebaseAnalytics.setCurrentScreen(this, getIntent().getExtras().get("screen_name").toString()+" : View/Download PDF", null /* class override */);


	}
}
