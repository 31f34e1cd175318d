/*
 * Checks the path from the splash screen to the menu and how server settings shape it: an offline
 * start, sections hidden by a setting, settings loaded on a tap, the profile icon, settings
 * reloaded when coming back, and the mobile-station checks a logged-in start runs. menuLabels and
 * tapMenu are package-visible so other tests drive the menu the same way. The last test counts the
 * splash's AsyncTasks and stops the server before a chosen one, to show that the start still
 * reaches the menu.
 */
package com.fenlarix.app.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlarix.app.android.main_ui.AirQualityCenter;
import com.fenlarix.app.android.main_ui.BurnBansActivity;
import com.fenlarix.app.android.main_ui.LogInActivity;
import com.fenlarix.app.android.main_ui.MenuScreen;
import com.fenlarix.app.android.main_ui.SplashScreen;
import com.fenlarix.app.android.main_ui.StationChangeAlertActivity;
import com.fenlarix.app.android.main_ui.UpdatePreferences;
import com.fenlarix.app.android.ui.R;
import com.fenlarix.server.LobbyDayServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartAndMenuTest extends AppTestSupport {

    /**
     * All sections in grid order, as the menu shows them when no setting hides any.
     */
    private static final List<String> ALL_SECTIONS = Arrays.asList("Air Quality Center", "Burn Ban Status",
            "Health Information", "About Burn Bans", "Exemptions", "Feedback");

    static List<String> menuLabels(MenuScreen menu) {
        GridView grid = menu.findViewById(R.id.GridView01);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView label = grid.getAdapter().getView(i, null, grid).findViewById(R.id.icon_name);
            // Labels are trimmed so spacing around a label's text does not affect the comparison.
            labels.add(label.getText().toString().trim());
        }
        return labels;
    }

    /** Taps the menu entry with the given label, as a user taps its box in the grid. */
    static void tapMenu(MenuScreen menu, String label) {
        GridView grid = menu.findViewById(R.id.GridView01);
        // The click goes to the icon_box inside the item's view, as a user's tap does, not to a
        // grid item click; a label that is not shown gives index -1.
        grid.getAdapter().getView(menuLabels(menu).indexOf(label), null, grid).findViewById(R.id.icon_box).performClick();
        settle();
    }

    @Test
    public void withoutNetworkSplashGoesStraightToTheDefaultMenu() {
        goOffline();
        SplashScreen splash = start(SplashScreen.class);
        MenuScreen menu = follow(splash, MenuScreen.class);
        assertEquals(ALL_SECTIONS, menuLabels(menu));
        // Offline, the menu opens with all sections and no settings are stored.
        assertNull(MenuScreen.appSettings);
    }

    @Test
    public void splashLoadsTheSettingsAndTheMenuShowsTheSectionsTheyAllow() throws Exception {
        server.changeSetting("burn_ban_status", "0");
        server.changeSetting("app_alert_title", "Fenlarix Air \u2013 Skagit");
        SplashScreen splash = start(SplashScreen.class);
        assertEquals("Fenlarix Air \u2013 Skagit", MenuScreen.appSettings.getAlertTitle());
        String savedDate = context().getSharedPreferences("banner_firsttime", 0).getString("date", "");
        // The splash saves a date under banner_firsttime; asked for that date, with its space
        // written as %20, the server's app_info_status answers false.
        assertEquals(false, serverResult("app_info_status?date=" + savedDate.replace(" ", "%20")));

        MenuScreen menu = follow(splash, MenuScreen.class);
        assertEquals(Arrays.asList("Air Quality Center", "Health Information", "About Burn Bans", "Exemptions", "Feedback"),
                menuLabels(menu));
        GridView grid = menu.findViewById(R.id.GridView01);
        ImageView icon = grid.getAdapter().getView(0, null, grid).findViewById(R.id.icon);
        // The first cell, Air Quality Center, shows its own icon.
        assertEquals(R.drawable.air_quality_center, shadowOf(icon.getDrawable()).getCreatedFromResId());

        tapMenu(menu, "Air Quality Center");
        Intent opened = startedIntent(menu, AirQualityCenter.class);
        assertEquals("Air Quality Center", opened.getStringExtra("screen_name"));
    }

    @Test
    public void aTapBeforeTheSettingsAreLoadedLoadsThemAndThenOpensTheSection() {
        // Started directly, the menu has no settings yet and shows all sections; the tap loads
        // them before the section opens.
        MenuScreen menu = start(MenuScreen.class);
        assertEquals(ALL_SECTIONS, menuLabels(menu));
        tapMenu(menu, "Burn Ban Status");
        assertNotNull(MenuScreen.appSettings);
        assertNotNull(startedIntent(menu, BurnBansActivity.class));
    }

    @Test
    public void theProfileIconOpensLogInOnAFirstStartAndPreferencesWhenLoggedIn() {
        MenuScreen firstStart = start(MenuScreen.class);
        // On a first start, with no one logged in, the menu opens log-in by itself.
        assertNotNull(startedIntent(firstStart, LogInActivity.class));

        logIn("pat@example.com", "smoke2026", "101");
        MenuScreen menu = start(MenuScreen.class);
        // Once logged in, the menu starts nothing by itself.
        assertNull(shadowOf(menu).getNextStartedActivity());
        ImageView profile = menu.findViewById(R.id.navigation_share);
        assertEquals(R.drawable.profile_logged, shadowOf(profile.getDrawable()).getCreatedFromResId());
        profile.performClick();
        assertNotNull(startedIntent(menu, UpdatePreferences.class));
    }

    @Test
    public void comingBackToTheMenuReloadsTheSettingsOnlyWhenTheServerChangedThem() throws Exception {
        logIn("pat@example.com", "smoke2026", "101");
        start(SplashScreen.class);
        // setup runs the new menu through create, start and resume.
        ActivityController<MenuScreen> controller = Robolectric.buildActivity(MenuScreen.class).setup();
        settle();
        tapMenu(controller.get(), "Feedback");

        // Pausing, stopping and restarting the menu is a return to it; the server has not changed
        // its settings, so feedback stays "1".
        controller.pause().stop().restart().start().resume();
        settle();
        assertEquals("1", MenuScreen.appSettings.getFeedback());

        tapMenu(controller.get(), "Feedback");
        server.changeSetting("feedback", "0");
        // After the server changes feedback to "0", the next return reloads the settings.
        controller.pause().stop().restart().start().resume();
        settle();
        assertEquals("0", MenuScreen.appSettings.getFeedback());
    }

    @Test
    public void aLoggedInStartComparesTheMobileStationAndAlertsAChange() {
        // The saved mobile station "Old Mobile" is not in the server's data, so the start alerts
        // the change.
        logIn("pat@example.com", "smoke2026", "101").saveMobileStation("Old Mobile", "Whatcom County");
        SplashScreen splash = start(SplashScreen.class);
        MenuScreen menu = follow(splash, MenuScreen.class);
        StationChangeAlertActivity alert = follow(menu, StationChangeAlertActivity.class);
        assertEquals("The Old Mobile station is no longer available. Please update your notification preferences",
                text(alert, R.id.textView));
        // The button on the alert takes the user to the preferences.
        alert.findViewById(R.id.return_to_account_btn_1).performClick();
        assertNotNull(startedIntent(alert, UpdatePreferences.class));
    }

    @Test
    public void aLoggedInStartWhoseStationChecksFindTheServerDownStillReachesTheMenu() throws Exception {
        logIn("pat@example.com", "smoke2026", "101");
        // after the settings' request and their parsing: the mobile-station check, then its details
        for (int failing = 3; failing <= 4; failing++) {
            // A one-element array lets the lambda raise the count, since its captured locals must
            // stay effectively final.
            int[] tasks = {0};
            int stopAt = failing;
            // Every AsyncTask now runs through this executor, which counts them and stops the
            // server just before task number stopAt; with failing 3 the first two tasks run
            // against a live server and the third finds it down.
            ShadowPausedAsyncTask.overrideExecutor(task -> {
                if (++tasks[0] == stopAt) {
                    server.stop();
                }
                task.run();
            });
            SplashScreen splash = start(SplashScreen.class);
            assertEquals(context().getString(R.string.serverDownMessage), alertMessage());
            latestAlert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            settle();
            follow(splash, MenuScreen.class);
            // A fresh server replaces the stopped one for the next round and for the later calls
            // to server.
            server = LobbyDayServer.start();
        }
    }
}
