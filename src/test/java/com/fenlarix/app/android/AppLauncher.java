/*
 * Walks the app's screens from the launcher activity. It takes intents from a first-in first-out
 * queue, so screens are shown in the order they were asked for. Each screen's intents are queued
 * after it has been printed and pictured. A running number ties each screen's printed texts to its
 * picture.
 */
package com.fenlarix.app.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its Robolectric host: with the server replacement running (AppTestSupport
 * starts it), launches the activity that the manifest names as launcher, follows every activity
 * that it and its successors start, and prints each screen's class and visible texts, with a
 * picture of it under target/screens/.
 * Run it with: mvn -B test -Dtest=AppLauncher
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppLauncher extends AppTestSupport {

    @Test
    public void start() throws Exception {
        // The package manager builds this intent from the manifest's launcher entry; a null result
        // means the manifest has none.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertNotNull("the manifest names no launcher activity", launch);
        Deque<Intent> screens = new ArrayDeque<>();
        screens.add(launch);
        File folder = new File("target/screens");
        // mkdirs creates target/screens and any missing parent folders, and does nothing if the
        // folder already exists.
        folder.mkdirs();
        for (int shown = 1; !screens.isEmpty(); shown++) {
            Intent intent = screens.poll();
            // Loads the started component's class by name and starts it with that very intent, so
            // the extras the previous screen set reach it.
            Activity activity = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            View screen = activity.getWindow().getDecorView();
            System.out.println("== Screen " + shown + ": " + activity.getClass().getSimpleName());
            printTexts(screen);
            // %02d pads the number to two digits, so screen 3 of MenuScreen is saved as
            // 03-MenuScreen.png. This keeps the files in order up to screen 99.
            save(screen, new File(folder, String.format("%02d-%s.png", shown, activity.getClass().getSimpleName())));
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                // Intents without a component, such as implicit ones, name no class to start, so
                // they are dropped.
                if (next.getComponent() != null) {
                    screens.add(next);
                }
            }
        }
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        // Blank texts are left out, and line breaks become spaces so that each text prints on one
        // line.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            System.out.println("   " + ((TextView) view).getText().toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View screen, File file) throws IOException {
        // Both sizes are at least 1 because Bitmap.createBitmap rejects a zero width or height,
        // which a view that has not been laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }
}
