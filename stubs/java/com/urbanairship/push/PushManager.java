/*
 * Stand-in for the Urban Airship push manager: the channel's tags live in memory, and nothing is
 * sent to a push service.
 */
package com.urbanairship.push;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class PushManager {
    private final Set<String> tags = new HashSet<>();

    public TagEditor editTags() {
        return new TagEditor(tags);
    }

    public Set<String> getTags() {
        return new HashSet<>(tags);
    }

    public void updateRegistration() {
        // Only logs the tags; the SDK would send a registration update.
        Log.i("UAirship", "channel tags: " + tags);
    }

    public void setUserNotificationsEnabled(boolean userNotificationsEnabled) {
        Log.i("UAirship", "user notifications enabled: " + userNotificationsEnabled);
    }
}
