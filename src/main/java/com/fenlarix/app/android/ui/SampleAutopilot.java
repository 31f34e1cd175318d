package com.fenlarix.app.android.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Autopilot;
import com.urbanairship.UAirship;

public class SampleAutopilot extends Autopilot {

    @Override
    public void onAirshipReady(UAirship airship) {
        airship.getPushManager().c(true);

        if (Build.VERSION.SDK_INT >= 26) {
            Context context = UAirship.getApplicationContext();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel customChannel = new NotificationChannel("customChannel", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(customChannel);
        }
    }

    @Override
    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        AirshipConfigOptions.Builder builder = new AirshipConfigOptions.Builder();
        builder.b("AIRSHIP_KEY_PLACEHOLDER_1");
        builder.c("AIRSHIP_KEY_PLACEHOLDER_2");

        builder.j("AIRSHIP_KEY_PLACEHOLDER_3");
        builder.k("AIRSHIP_KEY_PLACEHOLDER_4");

        builder.g(true);

        builder.e("AIRSHIP_ID_PLACEHOLDER");
        builder.c(R.drawable.ic_launcher);
        return builder.a();
    }

}
