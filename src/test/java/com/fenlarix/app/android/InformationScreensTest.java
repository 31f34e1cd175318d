/*
 * Checks the information screens reached from the menu: the air-quality and burn-ban expandable
 * lists, the health-information pages and the feedback mail. A test opens a screen either from the
 * menu, by tapping its grid entry and then following to the expected screen class, or directly
 * with an Intent that carries a screen_name extra. rows flattens an expandable list into group
 * labels and indented child labels, so a whole list is checked with one assertEquals.
 * setAlertTitle writes the static MenuScreen.appSettings, which every screen and later test in the
 * same run sees, so alert titles have a known value.
 */
package com.fenlarix.app.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlarix.app.android.main_ui.AirQualityCenter;
import com.fenlarix.app.android.main_ui.BurnBansActivity;
import com.fenlarix.app.android.main_ui.MenuScreen;
import com.fenlarix.app.android.main_ui.SplashScreen;
import com.fenlarix.app.android.main_ui.TakeAction;
import com.fenlarix.app.android.main_ui.TalkingPointList;
import com.fenlarix.app.android.main_ui.TalkingPointsActivity;
import com.fenlarix.app.android.ui.R;
import com.fenlarix.app.android.utils.UserInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InformationScreensTest extends AppTestSupport {

    /**
     * Reaches the menu the way a user does, by starting the splash screen and following it to
     * MenuScreen.
     */
    private MenuScreen menu() {
        return follow(start(SplashScreen.class), MenuScreen.class);
    }

    private static <T extends android.app.Activity> T openSection(MenuScreen menu, String label, Class<T> screen) {
        // tapMenu settles after its click, so the screen the tap started can be followed right
        // away.
        StartAndMenuTest.tapMenu(menu, label);
        return follow(menu, screen);
    }

    /** Each group's label followed by its rows' labels, as the list shows them. */
    private static List<String> rows(android.app.Activity screen) {
        ExpandableListView list = screen.findViewById(R.id.expandableList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            // Every group must already be expanded when the screen is shown; a collapsed group
            // fails here instead of silently leaving its rows out of the comparison.
            assertTrue(list.isGroupExpanded(group));
            rows.add(label(adapter.getGroupView(group, true, null, list)));
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                // The two-space prefix marks a child, so a flat list still shows its grouping,
                // e.g. "  Oak Harbor: Good" under "Current Conditions".
                rows.add("  " + label(adapter.getChildView(group, child, false, null, list)));
            }
        }
        return rows;
    }

    private static String label(View row) {
        // Group rows hold tvGroupName and child rows hold share_text; the check picks whichever
        // this row has, so one helper reads both kinds.
        TextView label = row.findViewById(row.findViewById(R.id.tvGroupName) != null ? R.id.tvGroupName : R.id.share_text);
        return label.getText().toString();
    }

    private static int statusIcon(View row) {
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right-hand
        // icon; its source resource id tells which status icon it is.
        Drawable icon = ((TextView) row.findViewById(R.id.share_text)).getCompoundDrawables()[2];
        return shadowOf(icon).getCreatedFromResId();
    }

    private static void setAlertTitle() {
        // A fresh UserInfo replaces whatever settings were loaded, so only the alert title set
        // here is known.
        MenuScreen.appSettings = new UserInfo();
        MenuScreen.appSettings.setAlertTitle("Fenlarix Air");
    }

    private static void assertServersMessageUnderTheAlertTitle(String message) {
        // The alert's title comes from the settings, while its message is the server's own text.
        assertEquals("Fenlarix Air", shadowOf(latestAlert()).getTitle().toString());
        assertEquals(message, alertMessage());
    }

    @Test
    public void airQualityCenterListsTheSectionsAndARowOpensItsPage() {
        AirQualityCenter screen = openSection(menu(), "Air Quality Center", AirQualityCenter.class);
        assertEquals(Arrays.asList("Current Conditions", "  Oak Harbor: Good", "  Mount Vernon: Moderate",
                "  Bellingham: Unhealthy for sensitive groups", "  Ferndale Mobile: Moderate",
                "Forecast", "  Anacortes: Good tomorrow", "  Lynden/Custer: Moderate tomorrow"), rows(screen));

        ExpandableListView list = screen.findViewById(R.id.expandableList);
        // The screen keeps its groups open, so collapsing group 0 leaves it expanded.
        list.collapseGroup(0);
        assertTrue(list.isGroupExpanded(0));

        // The position counts header views and group rows as well as children; position 2 lands on
        // the Oak Harbor row, as the extras checked below show.
        list.performItemClick(null, 2, 0);
        Intent page = startedIntent(screen, TakeAction.class);
        // The page opened for a row carries that row's link as take_url and its label as
        // SUB_TITLE.
        assertEquals("https://www.example.org/air-quality/oak-harbor", page.getStringExtra("take_url"));
        assertEquals("Oak Harbor: Good", page.getStringExtra("SUB_TITLE"));
    }

    @Test
    public void aLoggedInUserTogglesBetweenTheirAreasAndAllAreas() {
        // For the logged-in user 101 the screen first shows only that user's areas: three
        // current-condition rows and no Forecast group.
        logIn("pat@example.com", "smoke2026", "101");
        AirQualityCenter screen = start(AirQualityCenter.class, new Intent(context(), AirQualityCenter.class).putExtra("screen_name", "Air Quality Center"));
        List<String> mine = Arrays.asList("Current Conditions", "  Oak Harbor: Good", "  Mount Vernon: Moderate", "  Ferndale Mobile: Moderate");
        assertEquals(mine, rows(screen));
        TextView toggle = screen.findViewById(R.id.view_my_locations);
        // The toggle names the other view, not the one shown.
        assertEquals("View all locations", toggle.getText().toString());

        toggle.performClick();
        settle();
        assertEquals("View my locations", toggle.getText().toString());
        // Eight rows are two groups plus six stations, the same list the menu-opened screen shows.
        assertEquals(8, rows(screen).size());

        toggle.performClick();
        settle();
        assertEquals("View all locations", toggle.getText().toString());
        // A second click comes back to the user's own areas with the same rows as at first.
        assertEquals(mine, rows(screen));
    }

    @Test
    public void airQualityCenterShowsTheNoContentTextAndTheServersMessage() throws Exception {
        newUser();
        AirQualityCenter empty = start(AirQualityCenter.class, new Intent(context(), AirQualityCenter.class).putExtra("screen_name", "Air Quality Center"));
        // With newUser the screen shows its no-content text.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_content_found).getVisibility());

        setAlertTitle();
        // No user has the id 999, so the reply is an error message, which is shown as an alert
        // under the configured title.
        logIn("pat@example.com", "smoke2026", "999");
        start(AirQualityCenter.class, new Intent(context(), AirQualityCenter.class).putExtra("screen_name", "Air Quality Center"));
        assertServersMessageUnderTheAlertTitle("No user has the id 999.");
    }

    @Test
    public void burnBanStatusShowsEachCountyAndStationWithItsStatusIcon() {
        BurnBansActivity screen = openSection(menu(), "Burn Ban Status", BurnBansActivity.class);
        assertEquals(Arrays.asList("Island County", "  Oak Harbor", "Skagit County", "  Anacortes Downtown",
                "  Anacortes March Point", "  Mount Vernon", "Whatcom County", "  Bellingham", "  Columbia Valley",
                "  Lynden/Custer", "  Ferndale Mobile"), rows(screen));

        ExpandableListView list = screen.findViewById(R.id.expandableList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<Integer> icons = new ArrayList<>();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                // Collects the right-hand icon of every station row in row order; there are eight
                // stations, so eight icons.
                icons.add(statusIcon(adapter.getChildView(group, child, false, null, list)));
            }
        }
        // the data's status codes 2, 3, 5, 1, 4, 6, 7 and 8, in the order of the rows
        assertEquals(Arrays.asList(R.drawable.burnban_avoidburning, R.drawable.fire_ban_stage1, R.drawable.quality_ban_stage1,
                R.drawable.burnban_permit, R.drawable.fire_ban_stage2, R.drawable.quality_ban_stage2,
                R.drawable.burnban_neverburn, R.drawable.burnban_allbans), icons);
        TextView island = adapter.getGroupView(0, true, null, list).findViewById(R.id.tvGroupName);
        // The group row carries an icon as well; Island County, whose only station is Oak Harbor,
        // shows the same avoid-burning icon.
        assertEquals(R.drawable.burnban_avoidburning, shadowOf(island.getCompoundDrawables()[2]).getCreatedFromResId());
    }

    @Test
    public void burnBanStatusTogglesAndShowsTheEmptyAndMessageReplies() throws Exception {
        logIn("pat@example.com", "smoke2026", "101");
        Intent intent = new Intent(context(), BurnBansActivity.class).putExtra("screen_name", "Burn Ban Status");
        BurnBansActivity screen = start(BurnBansActivity.class, intent);
        List<String> mine = Arrays.asList("Island County", "  Oak Harbor", "Skagit County", "  Mount Vernon",
                "Whatcom County", "  Ferndale Mobile");
        assertEquals(mine, rows(screen));
        TextView toggle = screen.findViewById(R.id.view_my_locations);
        toggle.performClick();
        settle();
        // Eleven rows are the three counties plus their eight stations.
        assertEquals(11, rows(screen).size());
        toggle.performClick();
        settle();
        assertEquals(mine, rows(screen));

        newUser();
        // The same intent, started for a new user, leaves the list empty and shows the no-content
        // text.
        assertEquals(View.VISIBLE, start(BurnBansActivity.class, intent).findViewById(R.id.no_content_found).getVisibility());

        setAlertTitle();
        logIn("pat@example.com", "smoke2026", "999");
        start(BurnBansActivity.class, intent);
        assertServersMessageUnderTheAlertTitle("No user has the id 999.");
    }

    @Test
    public void aReplyWithoutSectionsLeavesNoRowsOfTheOldListInBothListScreens() throws Exception {
        newUser();
        List<android.app.Activity> screens = new ArrayList<>();
        for (Class<? extends android.app.Activity> type : Arrays.asList(AirQualityCenter.class, BurnBansActivity.class)) {
            // Both list screens are run through the same steps, started with the screen name
            // "Locations".
            android.app.Activity screen = start(type, new Intent(context(), type).putExtra("screen_name", "Locations"));
            ExpandableListView list = screen.findViewById(R.id.expandableList);
            View toggle = screen.findViewById(R.id.view_my_locations);
            toggle.performClick();
            settle();
            // The first click switches to all locations, which has rows.
            assertTrue(rows(screen).size() > 1);
            toggle.performClick();
            settle();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.no_content_found).getVisibility());
            // The list's count includes its header views, so an equal count means no group or
            // station row from the earlier reply is left.
            assertEquals(list.getHeaderViewsCount(), list.getCount());
            // A third click returns to all locations, so the offline round below starts from a
            // filled list.
            toggle.performClick();
            settle();
            screens.add(screen);
        }
        goOffline();
        for (android.app.Activity screen : screens) {
            // Offline, the toggle's request fails and its alert is dismissed with the neutral
            // button, after which the list must again hold nothing but its headers.
            screen.findViewById(R.id.view_my_locations).performClick();
            settle();
            latestAlert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            settle();
            ExpandableListView list = screen.findViewById(R.id.expandableList);
            list.scrollListBy(300);
            // Scrolling and clicking where rows used to be must not bring any row back.
            list.performItemClick(null, 2, 0);
            settle();
            assertEquals(list.getHeaderViewsCount(), list.getCount());
        }
    }

    @Test
    public void healthInformationListsItsPagesAndSharesThePageText() {
        TalkingPointList list = openSection(menu(), "Health Information", TalkingPointList.class);
        ListView rows = list.findViewById(R.id.listview);
        // The section has four entries; the third is "Protecting your family".
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals("Protecting your family", ((TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.issueno)).getText().toString());

        // Tapping that row opens its page, whose title and WebView content come from the entry.
        shadowOf(rows).performItemClick(2);
        TalkingPointsActivity page = follow(list, TalkingPointsActivity.class);
        assertEquals("Protecting your family", text(page, R.id.title));
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webview_talkingpoints)).getLastLoadDataWithBaseURL().data.contains("HEPA air cleaner"));

        ImageView share = page.findViewById(R.id.navigation_share);
        // A section whose pages may be shared shows the mail icon; compare the profile icon in the
        // test below.
        assertEquals(R.drawable.navigationbar_share_mail, shadowOf(share.getDrawable()).getCreatedFromResId());
        share.performClick();
        Intent mail = chosen(page);
        assertEquals("Protecting your family", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the title, a blank line and then the page text.
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith("Protecting your family\n\nOn days of poor air"));

        // A page started only with bare HTML and share set to "1" shares that HTML as plain text;
        // trim ignores whitespace around it.
        TalkingPointsActivity unstyled = start(TalkingPointsActivity.class, new Intent(context(), TalkingPointsActivity.class)
                .putExtra("HTML_DATA", "<p>Burn only dry wood.</p>").putExtra("share", "1"));
        unstyled.findViewById(R.id.navigation_share).performClick();
        assertEquals("Burn only dry wood.", chosen(unstyled).getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
    }

    @Test
    public void aTalkingPointListShowsTheMessageOfAReplyWithoutEntries() {
        setAlertTitle();
        // An empty array and 0 both count as no entries, e.g. result [] gives the reply
        // {"result":[],"message":"Nothing under []"}; its message field is the one that is shown.
        for (String result : new String[]{"[]", "0"}) {
            String reply = "{\"result\":" + result + ",\"message\":\"Nothing under " + result + "\"}";
            start(TalkingPointList.class, new Intent(context(), TalkingPointList.class).putExtra("URL", reply)
                    .putExtra("icon_name", "Health Information").putExtra("screen_name", "Health Information"));
            assertServersMessageUnderTheAlertTitle("Nothing under " + result);
        }
    }

    @Test
    public void aSectionThatMayNotBeSharedShowsTheProfileIconAndASingleEntryOpensDirectly() {
        MenuScreen menu = menu();
        TalkingPointList aboutBurnBans = openSection(menu, "About Burn Bans", TalkingPointList.class);
        shadowOf((ListView) aboutBurnBans.findViewById(R.id.listview)).performItemClick(1);
        TalkingPointsActivity page = follow(aboutBurnBans, TalkingPointsActivity.class);
        ImageView icon = page.findViewById(R.id.navigation_share);
        // This section may not be shared, so the page's icon is profile_not_logged instead of the
        // mail icon.
        assertEquals(R.drawable.profile_not_logged, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Exemptions has a single entry, so its tap opens the page itself instead of a list.
        TalkingPointsActivity exemption = openSection(menu, "Exemptions", TalkingPointsActivity.class);
        assertEquals("Only adequate heat source", text(exemption, R.id.title));
    }

    @Test
    public void feedbackOpensTheMailChooserWithTheServersFields() {
        MenuScreen menu = menu();
        StartAndMenuTest.tapMenu(menu, "Feedback");
        Intent mail = chosen(menu);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The recipients, subject and body all come from the server's fields, not from the app.
        assertArrayEquals(new String[]{"airquality@fenlarix.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"outreach@fenlarix.example"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertArrayEquals(new String[]{"archive@fenlarix.example"}, mail.getStringArrayExtra(Intent.EXTRA_BCC));
        assertEquals("Fenlarix Air feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Tell us what you think of the app:", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Tapping Feedback leaves the settings loaded in MenuScreen.appSettings.
        assertNotNull(MenuScreen.appSettings);
    }
}
