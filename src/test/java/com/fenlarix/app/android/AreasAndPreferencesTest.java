/*
 * Tests the area screens end to end: AreaSelection for a freshly created account and
 * UpdatePreferences for a seeded or Facebook user. It also tests the confirm-password and update
 * screens that change the email or password. Each flow is checked in three places: the checkbox
 * states on screen, the push tags, and the server's stored regions and credentials read back
 * through details and logInStatus. County boxes have three states, so their state is read from the
 * drawable they show rather than from isChecked.
 */
package com.fenlarix.app.android;

import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;

import com.facebook.login.LoginManager;
import com.fenlarix.app.android.main_ui.AreaSelection;
import com.fenlarix.app.android.main_ui.ConfirmPasswordActivity;
import com.fenlarix.app.android.main_ui.LogInActivity;
import com.fenlarix.app.android.main_ui.UpdateEmailPassword;
import com.fenlarix.app.android.main_ui.UpdatePreferences;
import com.fenlarix.app.android.ui.R;
import com.fenlarix.app.android.utils.LoginPrefs;

import org.json.JSONObject;
import org.junit.Test;

import static com.fenlarix.app.android.AccountTest.click;
import static com.fenlarix.app.android.AccountTest.tags;
import static com.fenlarix.app.android.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AreasAndPreferencesTest extends AppTestSupport {

    private static int checkState(android.app.Activity screen, int countyBox) {
        // Gives the resource id of the box's button drawable, which in these tests is
        // check_selected, check_deselected or check_intermediate.
        return shadowOf(((CheckBox) screen.findViewById(countyBox)).getButtonDrawable()).getCreatedFromResId();
    }

    private static boolean checked(android.app.Activity screen, int box) {
        // Reads isChecked on a station box, which has only two states.
        return ((CheckBox) screen.findViewById(box)).isChecked();
    }

    private static JSONObject details(String userId) throws Exception {
        // Gives the user record as the server stores it. Its regions object maps each county to an
        // is_selected value of "1", "0" or "inter".
        return new JSONObject(serverResult("user_details?user_id=" + userId).toString());
    }

    @Test
    public void areaSelectionSendsTheChosenAreasAndTagsThem() throws Exception {
        // newUser creates the account on the server and stores its log-in, so AreaSelection opens
        // for a logged-in user with no areas.
        String userId = newUser();
        AreaSelection areas = start(AreaSelection.class);
        // Only the third mobile station is shown; the first stays hidden.
        assertEquals(View.VISIBLE, areas.findViewById(R.id.mobilestation3).getVisibility());
        assertEquals("Ferndale Mobile", text(areas, R.id.mobilestation3));
        assertEquals(View.GONE, areas.findViewById(R.id.mobilestation1).getVisibility());

        // Continuing with nothing chosen shows the at-least-one warning, a red border around the
        // areas and a dull button.
        click(areas, R.id.continue_area);
        assertTrue(areas.findViewById(R.id.atleast_one_area).isShown());
        assertEquals(R.drawable.dir_cutom_edit_text_style_red, AccountTest.background(areas, R.id.area_boarder));
        assertEquals(R.drawable.login_button_back_dull, AccountTest.background(areas, R.id.continue_area));

        // Choosing one station clears the warning and brightens the button.
        click(areas, R.id.country_1_item1);
        assertFalse(areas.findViewById(R.id.atleast_one_area).isShown());
        assertEquals(R.drawable.login_button_back, AccountTest.background(areas, R.id.continue_area));
        click(areas, R.id.mobilestation3);
        click(areas, R.id.continue_area);

        // The screen closes. The tags hold the chosen station, the mobile station and Island
        // County, and LoginPrefs also stores the mobile station.
        assertTrue(areas.isFinishing());
        assertEquals(tags("Oak Harbor", "Ferndale Mobile", "Island County"), tags());
        assertEquals("Ferndale Mobile", new LoginPrefs(context()).getMobileStation());
        JSONObject regions = details(userId).getJSONObject("regions");
        // The server stores Island County as fully chosen, Whatcom County (where only its mobile
        // station was picked) as partial, and Skagit County as unchosen.
        assertEquals("1", regions.getJSONObject("Island County").getString("is_selected"));
        assertEquals("inter", regions.getJSONObject("Whatcom County").getString("is_selected"));
        assertEquals("0", regions.getJSONObject("Skagit County").getString("is_selected"));
        // The credentials still log in after the regions are saved.
        assertEquals("success", logInStatus("sam%2Bair%40example.com", "ember%261"));
    }

    @Test
    public void countyBoxesCheckAndClearTheirStationsAndShowTheirState() throws Exception {
        newUser();
        AreaSelection areas = start(AreaSelection.class);
        // Clicking a county box checks all three of its stations, and a second click clears them.
        click(areas, R.id.country_2_check);
        assertTrue(checked(areas, R.id.country_2_item1) && checked(areas, R.id.country_2_item2) && checked(areas, R.id.country_2_item3));
        assertEquals(R.drawable.check_selected, checkState(areas, R.id.country_2_check));

        click(areas, R.id.country_2_check);
        assertFalse(checked(areas, R.id.country_2_item1) || checked(areas, R.id.country_2_item2) || checked(areas, R.id.country_2_item3));
        assertEquals(R.drawable.check_deselected, checkState(areas, R.id.country_2_check));

        // Checking one station of three makes the county partial.
        click(areas, R.id.country_3_item2);
        assertEquals(R.drawable.check_intermediate, checkState(areas, R.id.country_3_check));
        click(areas, R.id.country_3_item1);
        click(areas, R.id.country_3_item3);
        // With its three listed stations checked, the county is still partial. Only checking the
        // mobile station as well makes it fully selected, so that station counts as one of its
        // members.
        assertEquals(R.drawable.check_intermediate, checkState(areas, R.id.country_3_check));
        click(areas, R.id.mobilestation3);
        assertEquals(R.drawable.check_selected, checkState(areas, R.id.country_3_check));
    }

    @Test
    public void updatePreferencesLoadsTheUsersAreasAndSendsTheChange() throws Exception {
        // A seeded account with a stored mobile station, as after an email log-in.
        logIn("pat@example.com", "smoke2026", "101").saveMobileStation("Ferndale Mobile", "Whatcom County");
        UpdatePreferences preferences = start(UpdatePreferences.class);
        // The screen fills the email and password fields from LoginPrefs and the checkboxes from
        // the server's regions. County 2 has some but not all of its stations checked, so it shows
        // as partial.
        assertEquals("pat@example.com", text(preferences, R.id.update_email));
        assertEquals("smoke2026", text(preferences, R.id.update_password));
        assertTrue(checked(preferences, R.id.country_1_item1_1) && checked(preferences, R.id.country_2_item3_1) && checked(preferences, R.id.mobilestation3));
        assertFalse(checked(preferences, R.id.country_2_item1_1));
        assertEquals(R.drawable.check_intermediate, checkState(preferences, R.id.country_2_check_1));

        // Clears a county 1 station and adds a county 3 one, then saves, which closes the screen.
        click(preferences, R.id.country_1_item1_1);
        click(preferences, R.id.country_3_item1_1);
        click(preferences, R.id.update_preferences_btn);
        assertTrue(preferences.isFinishing());
        // The tags are rebuilt from the new choice. Island County is now stored as unchosen, while
        // Whatcom County stays partial.
        assertEquals(tags("Mount Vernon", "Skagit County", "Bellingham", "Ferndale Mobile", "Whatcom County"), tags());
        JSONObject regions = details("101").getJSONObject("regions");
        assertEquals("0", regions.getJSONObject("Island County").getString("is_selected"));
        assertEquals("inter", regions.getJSONObject("Whatcom County").getString("is_selected"));
    }

    @Test
    public void updatePreferencesHidesTheEmailAndPasswordButtonsOfAFacebookUserAndShowsTheServersRefusal() throws Exception {
        // A Facebook log-in of an address that is new to the server.
        LoginManager.setSignedInAccount("Sam", "Lee", "sam@example.com");
        LogInActivity options = start(LogInActivity.class);
        click(options, R.id.login_facebook);
        UpdatePreferences facebook = start(UpdatePreferences.class);
        // Accounts from Facebook get no email or password buttons.
        assertEquals(View.GONE, facebook.findViewById(R.id.update_email_buttom).getVisibility());
        assertEquals(View.GONE, facebook.findViewById(R.id.update_password_buttom).getVisibility());

        // The server first gets an account for another address. saveNewEmail stores that address
        // as the pending new email that saving sends, so the server refuses the change.
        serverResult("create_account?email=taken@example.com&password=pw");
        LoginPrefs prefs = logIn("pat@example.com", "smoke2026", "101");
        prefs.saveNewEmail("taken@example.com");
        UpdatePreferences refused = start(UpdatePreferences.class);
        click(refused, R.id.update_preferences_btn);
        // The server's refusal is shown in an alert.
        assertEquals("That email already exists. Please try another.", alertMessage());
        // The screen stays open for another try. The pending email is then set back to the current
        // one, so the next save goes through.
        assertFalse(refused.isFinishing());
        // an area left out of the refused attempt and then chosen is tagged
        prefs.saveNewEmail("pat@example.com");
        click(refused, R.id.country_2_item1_1);
        click(refused, R.id.update_preferences_btn);
        assertTrue(refused.isFinishing());
        assertTrue(tags().contains("Anacortes Downtown"));
    }

    @Test
    public void aNewEmailPassesTheConfirmationAndTheChecksAndTheServerTakesIt() throws Exception {
        logIn("pat@example.com", "smoke2026", "101");
        UpdatePreferences preferences = start(UpdatePreferences.class);
        click(preferences, R.id.update_email_buttom);
        // The update-email button first asks for the current password on ConfirmPasswordActivity.
        ConfirmPasswordActivity confirm = follow(preferences, ConfirmPasswordActivity.class);
        type(confirm, R.id.confirm_password, "wrong");
        click(confirm, R.id.confirm_password_btn);
        // A wrong password shows the error under the field, and the screen stays.
        assertEquals("Invalid password. Try again.", text(confirm, R.id.confirm_password_bottom_text));

        type(confirm, R.id.confirm_password, "smoke2026");
        click(confirm, R.id.confirm_password_btn);
        UpdateEmailPassword update = follow(confirm, UpdateEmailPassword.class);
        // In email mode the update screen shows the email prompt and uses an email input type.
        assertEquals(context().getString(R.string.pls_enter_your_email_update), text(update, R.id.textView_update));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, ((android.widget.EditText) update.findViewById(R.id.new_fielsd)).getInputType());
        // An empty value and a value with no at sign both give the invalid-email message.
        click(update, R.id.confirm_password_btn);
        assertEquals(context().getString(R.string.invalid_email), text(update, R.id.confirm_password_bottom_text11));
        type(update, R.id.new_fielsd, "pat-at-example");
        click(update, R.id.confirm_password_btn);
        assertEquals(context().getString(R.string.invalid_email), text(update, R.id.confirm_password_bottom_text11));
        type(update, R.id.new_fielsd, "pat@example.com");
        click(update, R.id.confirm_password_btn);
        // The current address is refused as unchanged.
        assertEquals("Email same as existing. Try with new.", text(update, R.id.confirm_password_bottom_text11));

        type(update, R.id.new_fielsd, "pat.new@example.com");
        click(update, R.id.confirm_password_btn);
        // A new address returns to UpdatePreferences, which shows it, but nothing is sent until
        // that screen's save button is pressed.
        UpdatePreferences back = follow(update, UpdatePreferences.class);
        assertEquals("pat.new@example.com", text(back, R.id.update_email));
        click(back, R.id.update_preferences_btn);
        // After saving, LoginPrefs holds the new address, the server no longer knows the old one,
        // and the unchanged password logs in under the new address.
        assertEquals("pat.new@example.com", new LoginPrefs(context()).getEmail());
        assertEquals(false, serverResult("is_email_exists?email=pat@example.com"));
        assertEquals("success", logInStatus("pat.new@example.com", "smoke2026"));
    }

    @Test
    public void aNewPasswordMustDifferAndTheNextLogInNeedsIt() throws Exception {
        logIn("pat@example.com", "smoke2026", "101");
        // The is_update extra set to password puts ConfirmPasswordActivity, and the screen it
        // opens, in password mode.
        ConfirmPasswordActivity confirm = start(ConfirmPasswordActivity.class, new android.content.Intent(context(), ConfirmPasswordActivity.class)
                .putExtra("is_update", "password"));
        type(confirm, R.id.confirm_password, "smoke2026");
        click(confirm, R.id.confirm_password_btn);
        UpdateEmailPassword update = follow(confirm, UpdateEmailPassword.class);
        // An empty value gives the invalid-password message, and the current password is refused
        // as not new.
        click(update, R.id.confirm_password_btn);
        assertEquals(context().getString(R.string.invalid_password), text(update, R.id.confirm_password_bottom_text11));
        type(update, R.id.new_fielsd, "smoke2026");
        click(update, R.id.confirm_password_btn);
        assertEquals("Please enter a new, previously unused password.", text(update, R.id.confirm_password_bottom_text11));

        // Tries a new password that contains & and +.
        type(update, R.id.new_fielsd, "ember&2027+");
        click(update, R.id.confirm_password_btn);
        click(follow(update, UpdatePreferences.class), R.id.update_preferences_btn);
        // The password is stored as typed, and the server accepts it URL-encoded, with & as %26
        // and + as %2B. The old password no longer logs in.
        assertEquals("ember&2027+", new LoginPrefs(context()).getPassword());
        assertEquals("success", logInStatus("pat@example.com", "ember%262027%2B"));
        assertFalse("success".equals(logInStatus("pat@example.com", "smoke2026")));
    }
}
