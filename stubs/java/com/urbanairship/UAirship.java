/*
 * Stand-in for the Urban Airship push SDK, which this build cannot have. It reaches no push
 * service: it keeps the channel's tags in memory and, on the first shared() call of an application,
 * takes off the Autopilot that the manifest names in its "com.urbanairship.autopilot" meta-data.
 */
package com.urbanairship;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.urbanairship.push.PushManager;

public class UAirship {
    private static final String AUTOPILOT_KEY = "com.urbanairship.autopilot";
    private static UAirship instance;
    private static Application application;
    private final PushManager pushManager = new PushManager();

    public static synchronized UAirship shared() {
        Application current = ActivityThread.currentApplication();
        // Takes off on demand, and again for each new application. The SDK's shared() instead
        // needs takeOff to have run first.
        if (instance == null || application != current) {
            application = current;
            instance = new UAirship();
            instance.takeOff();
        }
        return instance;
    }

    public static Application getApplicationContext() {
        return application;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    private void takeOff() {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            String autopilotClass = info.metaData == null ? null : info.metaData.getString(AUTOPILOT_KEY);
            if (autopilotClass != null) {
                Autopilot autopilot = (Autopilot) Class.forName(autopilotClass).getDeclaredConstructor().newInstance();
                autopilot.createAirshipConfigOptions(application);
                autopilot.onAirshipReady(this);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Airship take-off failed", e);
        }
    }
}
