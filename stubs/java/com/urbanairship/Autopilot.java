/*
 * Stand-in for the Urban Airship push SDK's Autopilot: the app's subclass, named in the manifest,
 * builds the config and is told when the stand-in UAirship has taken off.
 */
package com.urbanairship;

import android.content.Context;

public class Autopilot {

    public void onAirshipReady(UAirship airship) {
    }

    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        return null;
    }
}
