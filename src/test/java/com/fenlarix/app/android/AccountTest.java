/*
 * Drives the account screens end to end under Robolectric, against the server replacement that
 * AppTestSupport starts before each test. The assertions check three kinds of shared state: the
 * stored LoginPrefs, the device's push tags in UAirship, and the server's own records read back
 * through serverResult and logInStatus. Screens are chained with follow, which starts the activity
 * that the previous one asked for. click settles the main looper, so each step's requests and
 * posted work finish before the next assertion. The static helpers are also used by
 * AreasAndPreferencesTest.
 */
package com.fenlarix.app.android;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.fenlarix.app.android.main_ui.AreaSelection;
import com.fenlarix.app.android.main_ui.ChangedMyMind;
import com.fenlarix.app.android.main_ui.CreateAccount;
import com.fenlarix.app.android.main_ui.LogInActivity;
import com.fenlarix.app.android.main_ui.LogInActivity1;
import com.fenlarix.app.android.main_ui.LogInActivity2;
import com.fenlarix.app.android.main_ui.MenuScreen;
import com.fenlarix.app.android.main_ui.RecoverPasswordActivity;
import com.fenlarix.app.android.main_ui.SignOutActivity;
import com.fenlarix.app.android.main_ui.TakeAction;
import com.fenlarix.app.android.main_ui.TalkingPointList;
import com.fenlarix.app.android.main_ui.TalkingPointsActivity;
import com.fenlarix.app.android.main_ui.ThankuActivity;
import com.fenlarix.app.android.main_ui.UpdatePreferences;
import com.fenlarix.app.android.ui.R;
import com.fenlarix.app.android.utils.LoginPrefs;
import com.urbanairship.UAirship;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestSupport {

    /**
     * Gives the live tag set of the push manager. Tests compare it with set equality, so tag order
     * does not matter.
     */
    static Set<String> tags() {
        return UAirship.shared().getPushManager().getTags();
    }

    /**
     * Builds an expected tag set from literals, for comparison with tags().
     */
    static Set<String> tags(String... tags) {
        return new HashSet<>(Arrays.asList(tags));
    }

    /**
     * Sets the text only and does not settle the looper; a later click does that.
     */
    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * Settling after the click lets the requests and delayed posts it started finish, so a test
     * can assert on their results or follow the screen they open.
     */
    static void click(Activity screen, int view) {
        screen.findViewById(view).performClick();
        settle();
    }

    static int profileIcon(Activity screen) {
        // Reads, through the Robolectric shadow, which drawable resource the navigation_share icon
        // was made from. This lets tests compare R.drawable ids instead of pixels.
        return shadowOf(((ImageView) screen.findViewById(R.id.navigation_share)).getDrawable()).getCreatedFromResId();
    }

    static int background(Activity screen, int view) {
        // Does the same for a view's background. Tests use it to spot the red error style on
        // fields and the dull or bright continue button.
        return shadowOf(screen.findViewById(view).getBackground()).getCreatedFromResId();
    }

    /** Pat's push tags once logged in: registered, the chosen stations and their counties. */
    static final Set<String> PAT_TAGS = tags("Registered user", "Oak Harbor", "Island County", "Mount Vernon",
            "Skagit County", "Ferndale Mobile", "Whatcom County");

    @Test
    public void emailLogInStoresTheLogInTagsTheAreasAndTurnsTheMenuIconToLoggedIn() {
        // The menu is kept so its icon can be checked after the log-in screens have finished.
        MenuScreen menu = start(MenuScreen.class);
        LogInActivity options = follow(menu, LogInActivity.class);
        click(options, R.id.login_email);
        LogInActivity1 email = follow(options, LogInActivity1.class);

        // A value with no at sign is rejected on this screen, with the error text under the field
        // and a red border around it.
        type(email, R.id.email_address1, "pat-at-example");
        click(email, R.id.login_email1);
        assertEquals(context().getString(R.string.pls_enter_valid_email_text), text(email, R.id.email_address1_under));
        assertEquals(R.drawable.dir_cutom_edit_text_style_red, background(email, R.id.email_address1));

        type(email, R.id.email_address1, "pat@example.com");
        click(email, R.id.login_email1);
        // The server already has an account for this address, so the email screen opens the
        // password screen rather than the account-creation screen that an unknown address leads
        // to.
        LogInActivity2 password = follow(email, LogInActivity2.class);
        // An empty password is refused with an alert.
        click(password, R.id.login_email2);
        assertEquals("Please provide a password.", alertMessage());

        type(password, R.id.password2, "smoke2026");
        click(password, R.id.login_email2);
        // After the correct password, the server's answer fills LoginPrefs with the user id, the
        // mobile station and that station's county, and the tags take the set that the account's
        // areas give.
        LoginPrefs prefs = new LoginPrefs(context());
        assertTrue(prefs.isLoggedIn());
        assertEquals("pat@example.com", prefs.getEmail());
        assertEquals("smoke2026", prefs.getPassword());
        assertEquals("101", prefs.getUserId());
        assertEquals("Ferndale Mobile", prefs.getMobileStation());
        assertEquals("Whatcom County", prefs.getMobileStationCounty());
        assertEquals(PAT_TAGS, tags());
        // The password screen finishes itself, and the menu that stayed underneath now shows the
        // logged-in icon.
        assertTrue(password.isFinishing());
        assertEquals(R.drawable.profile_logged, profileIcon(menu));
    }

    @Test
    public void aWrongPasswordOpensPasswordRecoveryWithTheEmail() {
        // Starts the password screen directly, with the user_email extra that the email screen
        // would pass.
        LogInActivity2 password = start(LogInActivity2.class, new android.content.Intent(context(), LogInActivity2.class)
                .putExtra("user_email", "pat@example.com"));
        type(password, R.id.password2, "wrong");
        click(password, R.id.login_email2);
        // A refused password opens recovery with the same address filled in, and nothing is stored
        // as logged in.
        RecoverPasswordActivity recover = follow(password, RecoverPasswordActivity.class);
        assertEquals("pat@example.com", text(recover, R.id.recover_email));
        assertFalse(new LoginPrefs(context()).isLoggedIn());
    }

    @Test
    public void createAccountChecksThePasswordsCreatesTheAccountAndOpensAreaSelection() throws Exception {
        LogInActivity1 email = start(LogInActivity1.class);
        // An address the server does not know leads to CreateAccount, which shows the address in
        // its own field.
        type(email, R.id.email_address1, "sam+air@example.com");
        click(email, R.id.login_email1);
        CreateAccount create = follow(email, CreateAccount.class);
        assertEquals("sam+air@example.com", text(create, R.id.email_address_sign));

        // Passwords that differ by one character are refused, with the message under the repeat
        // field and that field's border turned red.
        type(create, R.id.create_password, "ember&1");
        type(create, R.id.repeat_password, "ember2");
        click(create, R.id.create_account);
        assertEquals("Passwords do not match.", text(create, R.id.pass_not_match));
        assertTrue(create.findViewById(R.id.pass_not_match).isShown());
        assertEquals(R.drawable.dir_cutom_edit_text_style_red, background(create, R.id.repeat_password));

        // An empty first password gets its own message in the same text view.
        type(create, R.id.create_password, "");
        click(create, R.id.create_account);
        assertEquals("Please provide a password.", text(create, R.id.pass_not_match));

        type(create, R.id.create_password, "ember&1");
        // Retyping a password hides the message before any click.
        assertFalse(create.findViewById(R.id.pass_not_match).isShown());
        click(create, R.id.create_account);
        assertEquals("Passwords do not match.", text(create, R.id.pass_not_match));
        type(create, R.id.repeat_password, "ember&1");
        // Matching passwords create the account, log it in with only the registered tag, and open
        // AreaSelection.
        click(create, R.id.create_account);
        follow(create, AreaSelection.class);
        LoginPrefs prefs = new LoginPrefs(context());
        assertTrue(prefs.isLoggedIn());
        assertEquals("sam+air@example.com", prefs.getEmail());
        assertEquals(tags("Registered user"), tags());
        // logInStatus takes URL-encoded values: '+' becomes %2B, '@' becomes %40 and '&' becomes
        // %26. A success here shows that the server stored the password exactly as typed.
        assertEquals("success", logInStatus("sam%2Bair%40example.com", "ember%261"));
    }

    @Test
    public void anEmailLogInSendsAPasswordWithReservedCharactersAsTyped() throws Exception {
        // The account is made on the server first, with '&' encoded as %26 and '#' as %23. Sent
        // raw, '&' would split the query and '#' would end the URL, so the log-in below succeeds
        // only if the app encodes the password itself.
        serverResult("create_account?email=kim%40example.com&password=ash%26ember%231");
        LogInActivity2 password = start(LogInActivity2.class, new android.content.Intent(context(), LogInActivity2.class)
                .putExtra("user_email", "kim@example.com"));
        type(password, R.id.password2, "ash&ember#1");
        click(password, R.id.login_email2);
        assertTrue(new LoginPrefs(context()).isLoggedIn());
    }

    @Test
    public void createAccountShowsTheServersRefusal() {
        // This address already has an account, so the server refuses and its own message is shown
        // in an alert.
        CreateAccount create = start(CreateAccount.class, new android.content.Intent(context(), CreateAccount.class)
                .putExtra("user_email", "pat@example.com"));
        type(create, R.id.create_password, "ember1");
        type(create, R.id.repeat_password, "ember1");
        click(create, R.id.create_account);
        assertEquals("An account with this email already exists.", alertMessage());
        assertFalse(new LoginPrefs(context()).isLoggedIn());
    }

    @Test
    public void recoverPasswordSendsTheResetMailAndThanksLeadBackToLogIn() {
        RecoverPasswordActivity recover = start(RecoverPasswordActivity.class, new android.content.Intent(context(), RecoverPasswordActivity.class)
                .putExtra("user_email", "pat@example.com"));
        click(recover, R.id.recover_password_btn);
        // server.resetMails records each address that a reset mail was sent to; here there is just
        // the one.
        assertEquals(Arrays.asList("pat@example.com"), server.resetMails());
        ThankuActivity thanks = follow(recover, ThankuActivity.class);
        click(thanks, R.id.return_to_sign_btn);
        LogInActivity2 password = follow(thanks, LogInActivity2.class);
        // The thank-you screen's button hands the address on to the password screen as user_email.
        assertEquals("pat@example.com", password.getIntent().getStringExtra("user_email"));
    }

    @Test
    public void recoverPasswordShowsTheInvalidEmailAlertAndTheServersError() {
        RecoverPasswordActivity recover = start(RecoverPasswordActivity.class);
        type(recover, R.id.recover_email, "nobody");
        click(recover, R.id.recover_password_btn);
        // An address with no at sign gets a general alert on this screen.
        assertEquals("Please enter valid Email/password", alertMessage());

        type(recover, R.id.recover_email, "nobody@example.com");
        click(recover, R.id.recover_password_btn);
        // A well-formed but unknown address reaches the server, whose error is shown as it is, and
        // no reset mail is recorded.
        assertEquals("No account uses the email nobody@example.com.", alertMessage());
        assertTrue(server.resetMails().isEmpty());
    }

    @Test
    public void facebookLogInDoesNothingWithoutASignedInAccount() {
        // resetApp logs LoginManager out before each test, so no signed-in account is present
        // here.
        LogInActivity options = start(LogInActivity.class);
        click(options, R.id.login_facebook);
        // With no account, the click starts nothing, stores nothing and leaves the screen open.
        assertNull(shadowOf(options).getNextStartedActivity());
        assertFalse(new LoginPrefs(context()).isLoggedIn());
        assertFalse(options.isFinishing());
    }

    @Test
    public void facebookLogInLogsAnExistingUserInWithTheirDetails() throws Exception {
        // The signed-in account matches a server account. The log-in stores that account's id and
        // password and sets the same tags as an email log-in.
        LoginManager.setSignedInAccount("Pat", "Doe", "pat@example.com");
        LogInActivity options = start(LogInActivity.class);
        click(options, R.id.login_facebook);
        LoginPrefs prefs = new LoginPrefs(context());
        assertTrue(prefs.isLoggedIn());
        assertEquals("101", prefs.getUserId());
        assertEquals("smoke2026", prefs.getPassword());
        assertEquals(PAT_TAGS, tags());
        assertTrue(options.isFinishing());
    }

    @Test
    public void facebookLogInOfANewUserLogsThemInAndOpensAreaSelection() throws Exception {
        // The server has no account for this email. The Facebook log-in leads to an account, which
        // is_email_exists confirms, logs it in with just the registered tag, and opens
        // AreaSelection.
        LoginManager.setSignedInAccount("Sam", "Lee", "sam@example.com");
        LogInActivity options = start(LogInActivity.class);
        click(options, R.id.login_facebook);
        follow(options, AreaSelection.class);
        LoginPrefs prefs = new LoginPrefs(context());
        assertTrue(prefs.isLoggedIn());
        assertEquals("sam@example.com", prefs.getEmail());
        assertEquals(true, serverResult("is_email_exists?email=sam@example.com"));
        assertEquals(tags("Registered user"), tags());
    }

    @Test
    public void skipTagsTheDeviceUnregisteredAndChangedMyMindLeadsBackToLogIn() {
        LogInActivity options = start(LogInActivity.class);
        // Skipping tags the device as unregistered and opens ChangedMyMind.
        click(options, R.id.skip_butto);
        assertEquals(tags("Unregistered user"), tags());
        ChangedMyMind prompt = follow(options, ChangedMyMind.class);
        // Changing one's mind goes back to the log-in options and closes the prompt.
        click(prompt, R.id.changed_mind_btn);
        follow(prompt, LogInActivity.class);
        assertTrue(prompt.isFinishing());

        ChangedMyMind later = start(ChangedMyMind.class);
        // Maybe later only closes the prompt and starts nothing.
        click(later, R.id.maybe_later_btn);
        assertTrue(later.isFinishing());
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void signOutClearsTheTagsTheLogInAndTheMobileStation() throws Exception {
        // Sets up a full log-in the way LogInActivity2 stores it, with a mobile station, the
        // matching tags, a Facebook account and an access token, so sign-out has each of them to
        // clear.
        logIn("pat@example.com", "smoke2026", "101").saveMobileStation("Ferndale Mobile", "Whatcom County");
        UAirship.shared().getPushManager().editTags().addTags(PAT_TAGS).apply();
        LoginManager.setSignedInAccount("Pat", "Doe", "pat@example.com");
        AccessToken.setCurrentAccessToken(new AccessToken(null));
        // This menu stays live through sign-out.
        MenuScreen menu = start(MenuScreen.class);
        assertEquals(R.drawable.profile_logged, profileIcon(menu));
        // Four more screens are set up here and then taken through pause, stop and destroy below,
        // so none of them is live when sign-out runs.
        List<ActivityController<? extends Activity>> closed = Arrays.asList(Robolectric.buildActivity(MenuScreen.class).setup(),
                Robolectric.buildActivity(TakeAction.class, new Intent(context(), TakeAction.class).putExtra("take_url", "https://www.example.org/")).setup(),
                Robolectric.buildActivity(TalkingPointList.class, new Intent(context(), TalkingPointList.class).putExtra("URL", "{\"result\":[]}").putExtra("icon_name", "Exemptions")).setup(),
                Robolectric.buildActivity(TalkingPointsActivity.class, new Intent(context(), TalkingPointsActivity.class).putExtra("HTML_DATA", "<p>Ban</p>")).setup());
        for (ActivityController<? extends Activity> screen : closed) {
            screen.pause().stop().destroy();
        }

        SignOutActivity signOut = start(SignOutActivity.class);
        click(signOut, R.id.do_signout);
        // Sign-out replaces all tags with the unregistered tag and clears the access token, the
        // log-in and the mobile station. The station then reads back as an empty string, not null.
        assertEquals(tags("Unregistered user"), tags());
        assertNull(AccessToken.getCurrentAccessToken());
        LoginPrefs prefs = new LoginPrefs(context());
        assertFalse(prefs.isLoggedIn());
        assertNull(prefs.getEmail());
        assertEquals("", prefs.getMobileStation());
        // The live menu switches to the logged-out icon.
        assertEquals(R.drawable.profile_not_logged, profileIcon(menu));
        // Each destroyed screen keeps the logged-in icon it had, so the change reaches only
        // screens that are still running.
        for (ActivityController<? extends Activity> screen : closed) {
            assertEquals(R.drawable.profile_logged, profileIcon(screen.get()));
        }

        SignOutActivity back = start(SignOutActivity.class);
        // The return button leads to UpdatePreferences.
        click(back, R.id.return_to_account_btn_1);
        follow(back, UpdatePreferences.class);
    }
}
