package com.fenlarix.app.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.fenlarix.app.android.main_ui.MenuScreen;
import com.fenlarix.app.android.utils.LoginPrefs;
import com.fenlarix.server.LobbyDayServer;

import butterknife.internal.DebouncingOnClickListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ResourceBundle;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each request of the app's AsyncTasks in the calling thread, so that a test drives the app
 * one step at a time, and lets the main looper and its delays run between steps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected LobbyDayServer server;

    @Before
    public void resetApp() throws Exception {
        // appSettings is static and would carry one test's settings into the next.
        MenuScreen.appSettings = null;
        LoginManager.getInstance().logOut();
        // Each AsyncTask's background work runs at once in the calling thread; what it posts back
        // still waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // a click that a test ended before the looper ran its re-enable would block every later one
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        // Each test gets a fresh server, stopped after it, so accounts made in one test never
        // reach another.
        server = LobbyDayServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Asks the server replacement directly, as a test's own set-up, and gives its "result". */
    protected static Object serverResult(String pathAndQuery) throws Exception {
        String base = ResourceBundle.getBundle("lobbyday").getString("SERVICE_URL");
        // The path and query are appended as they are, so callers must URL-encode any values.
        try (InputStream in = new URL(base + pathAndQuery).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).get("result");
        }
    }

    /** What the server answers a mail log-in with these details, URL-encoded. */
    protected static String logInStatus(String email, String password) throws Exception {
        // Email and password go into the query as given, so callers pass them already encoded.
        return new JSONObject(serverResult("user_login?email=" + email + "&password=" + password + "&type=mail").toString()).getString("status");
    }

    /** Creates an account on the server, as a test's own set-up, logs it in and gives its user id. */
    protected static String newUser() throws Exception {
        String userId = new JSONObject(serverResult("create_account?email=sam%2Bair%40example.com&password=ember%261").toString()).getString("user_id");
        logIn("sam+air@example.com", "ember&1", userId);
        return userId;
    }

    /** Stores a log-in as LogInActivity2 does, for screens that a logged-in user opens. */
    protected static LoginPrefs logIn(String email, String password, String userId) {
        LoginPrefs prefs = new LoginPrefs(context());
        prefs.saveLoginDetails(email, password, true, userId);
        prefs.setFirstTime(true);
        return prefs;
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Lets posted work, delayed posts included, run on the main looper. */
    protected static void settle() {
        // Only posts due within six seconds run; any with a longer delay stay pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        settle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, new Intent(context(), activityClass));
    }

    /** The intent with which the given activity started one of the expected class, or null. */
    protected static Intent startedIntent(Activity from, Class<? extends Activity> expected) {
        // Each intent read here is taken off the shadow, so non-matching ones skipped on the way
        // are gone for later calls.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            // A wrapper carrying EXTRA_INTENT, such as a chooser, matches by its inner target, but
            // the wrapper itself is returned.
            Intent target = next.hasExtra(Intent.EXTRA_INTENT) ? next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
            if (target.getComponent() != null && target.getComponent().getClassName().equals(expected.getName())) {
                return next;
            }
        }
        return null;
    }

    /** Starts the activity of the expected class that the given one asked for, as Android would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = startedIntent(from, expected);
        assertNotNull(from.getClass().getSimpleName() + " started no " + expected.getSimpleName(), next);
        // The activity starts with the very intent asked for, so its extras arrive as the app set
        // them.
        return start(expected, next);
    }

    /** The chooser that the given activity opened last, unwrapped to the intent it offers. */
    protected static Intent chosen(Activity from) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertNotNull("no chooser opened", chooser);
        org.junit.Assert.assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    protected static AlertDialog latestAlert() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String alertMessage() {
        return shadowOf(latestAlert()).getMessage().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
