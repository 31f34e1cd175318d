/*
 * Checks how screens handle a failed service request: no network, a stopped server and a host that
 * cannot be reached. serviceScreen starts a WebViewActivity pointed at the given link with type 0
 * and the subtitle "News". Each test reads the latest alert and presses one of its buttons, then
 * checks whether the screen shows its no-content text or asks again.
 */
package com.fenlarix.app.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.fenlarix.app.android.main_ui.AirQualityCenter;
import com.fenlarix.app.android.main_ui.WebViewActivity;
import com.fenlarix.app.android.ui.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

public class RequestErrorsTest extends AppTestSupport {

    /** A screen whose content comes from a service: it shows the no-content text when none comes. */
    private static WebViewActivity serviceScreen(String link) {
        return start(WebViewActivity.class, new Intent(context(), WebViewActivity.class)
                .putExtra("linkorservice", link).putExtra("type", 0).putExtra("subtitle", "News").putExtra("screen_name", "News"));
    }

    @Test
    public void withoutNetworkTheAlertsOkHandsNoContentToTheScreen() {
        // The test's own server address is used, so only the lost network can make this request
        // fail.
        goOffline();
        WebViewActivity screen = serviceScreen("http://127.0.0.1:18090/app_info");
        assertEquals(context().getString(R.string.networkAlertMessage), alertMessage());
        // While the alert is up the no-content text stays hidden; only the alert's neutral button
        // hands the screen its empty result.
        assertEquals(View.GONE, screen.findViewById(R.id.no_content).getVisibility());

        latestAlert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_content).getVisibility());
    }

    @Test
    public void aServerThatIsDownGivesTheServerDownMessage() {
        // With the test server stopped, the request fails with the server-down message.
        server.stop();
        start(AirQualityCenter.class, new Intent(context(), AirQualityCenter.class).putExtra("screen_name", "Air Quality Center"));
        assertEquals(context().getString(R.string.serverDownMessage), alertMessage());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.ProgressDialog) {
                // Any progress dialog shown for the request must have been closed once the error
                // is shown.
                assertFalse(dialog.isShowing());
            }
        }
    }

    @Test
    public void aTimeoutOffersRetryAndRetryAsksAgain() {
        // A name under .invalid never resolves, so this request fails and the timeout alert offers
        // a retry.
        WebViewActivity screen = serviceScreen("http://no-such-host.invalid/app_info");
        AlertDialog first = latestAlert();
        assertEquals(context().getString(R.string.connectionTimeoutMessage), alertMessage());
        // another screen's request in between leaves this retry's address as it was
        serviceScreen("http://127.0.0.1:18090/app_info");

        // The positive button retries the same unreachable address, which fails again and raises a
        // new alert with the same message.
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        AlertDialog second = latestAlert();
        assertNotSame(first, second);
        assertEquals(context().getString(R.string.connectionTimeoutMessage), alertMessage());

        // The negative button stops retrying, and the screen shows its no-content text.
        second.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_content).getVisibility());
    }
}
