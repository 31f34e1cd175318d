/*
 * Sets up the Airship push SDK at startup. createAirshipConfigOptions supplies the app
 * credentials, the FCM sender id and the notification icon. Once the SDK is ready, onAirshipReady
 * turns on user notifications and, on Android 8.0 and later, registers a notification channel.
 */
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
        airship.getPushManager().setUserNotificationsEnabled(true);

        // Notification channels exist only from API 26 (O), so older devices skip channel
        // creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = UAirship.getApplicationContext();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The channel id "customChannel" is fixed and the app name is its user-visible label.
            // Creating a channel whose id already exists does not add a second one.
            NotificationChannel customChannel = new NotificationChannel("customChannel", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(customChannel);
        }
    }

    @Override
    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        AirshipConfigOptions.Builder builder = new AirshipConfigOptions.Builder();
        builder.setDevelopmentAppKey("AIRSHIP_KEY_PLACEHOLDER_1");
        builder.setDevelopmentAppSecret("AIRSHIP_KEY_PLACEHOLDER_2");

        builder.setProductionAppKey("AIRSHIP_KEY_PLACEHOLDER_3");
        builder.setProductionAppSecret("AIRSHIP_KEY_PLACEHOLDER_4");

        // With in-production set to true, the SDK uses the production key and secret, not the
        // development pair.
        builder.setInProduction(true);

        builder.setFcmSenderId("AIRSHIP_ID_PLACEHOLDER");
        builder.setNotificationIcon(R.drawable.ic_launcher);
        return builder.build();
    }

}
