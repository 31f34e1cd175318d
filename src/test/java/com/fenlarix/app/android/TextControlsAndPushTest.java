/*
 * Checks the app's own text controls and the first push call, mostly on inflated layouts instead
 * of whole screens. inflated lays a layout out at 480 by 800 pixels, and drawnTexts draws a view
 * on a Canvas that records each drawText call with its x. The tests check the email and password
 * prefixes drawn at the left padding, the PDF hint's bullet, image tags turned into drawables and
 * the no-content font. The last one starts LogInActivity and checks that its skip button creates
 * the notification channel "customChannel".
 */
package com.fenlarix.app.android;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlarix.app.android.main_ui.LogInActivity;
import com.fenlarix.app.android.ui.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TextControlsAndPushTest extends AppTestSupport {

    /** Inflates a screen's layout as its activity does and gives the view with the given id. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T inflated(int layout, int id) {
        View screen = LayoutInflater.from(context()).inflate(layout, null);
        // Measuring and laying out give the views a size and their padding before anything draws
        // them.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        return (T) screen.findViewById(id);
    }

    /** The texts that drawing the view puts on a canvas, each with the x where it starts. */
    private static List<String> drawnTexts(View view) {
        List<String> drawn = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Records "text@x" with x cut down to an int, e.g. "Email:  @16" for a prefix
                // drawn at x 16.4.
                drawn.add(text + "@" + (int) x);
                super.drawText(text, x, y, paint);
            }
        };
        view.draw(canvas);
        return drawn;
    }

    private static void assertPrefixed(EditText field, String prefix) {
        field.setText("pat@example.com");
        assertEquals("pat@example.com", field.getText().toString());
        // The prefix must be drawn exactly at the left padding, ahead of the text.
        assertTrue(drawnTexts(field).contains(prefix + "@" + field.getPaddingLeft()));
        // The compound left padding must leave room for the prefix's width without its trailing
        // spaces, so the typed text starts after it.
        assertTrue(field.getCompoundPaddingLeft() >= field.getPaddingLeft() + field.getPaint().measureText(prefix.trim()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEmailAndPasswordFieldsDrawTheirPrefixBeforeTheText() {
        assertPrefixed(inflated(R.layout.log_in1, R.id.email_address1), "Email:  ");
        assertPrefixed(inflated(R.layout.log_in2, R.id.password2), "Password: ");
    }

    @Test
    public void thePdfHintCarriesABulletOverItsWholeText() {
        TextView hint = inflated(R.layout.activity_view_download, R.id.pdf_text);
        Spanned text = (Spanned) hint.getText();
        BulletSpan[] bullets = text.getSpans(0, text.length(), BulletSpan.class);
        assertEquals(1, bullets.length);
        assertEquals(0, text.getSpanStart(bullets[0]));
        // The single bullet span covers the whole hint, from 0 to its length.
        assertEquals(text.length(), text.getSpanEnd(bullets[0]));
    }

    @Test
    public void imageTagsBecomeTheirDrawablesAndOtherTextStays() {
        TextView noContent = inflated(R.layout.activity_supporters_sub, R.id.no_content_found);
        // Only the first two tags name drawables, so two ImageSpans result; the characters of
        // every tag stay in the text, with the spans laid over them.
        noContent.setText("Ban [img src=burnban_permit/] lifted, see [img src=profile_logged/]. [img src=a-b/] stays");
        Spanned text = (Spanned) noContent.getText();
        assertEquals("Ban [img src=burnban_permit/] lifted, see [img src=profile_logged/]. [img src=a-b/] stays", text.toString());
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(2, images.length);
        // The first span covers exactly its tag's characters.
        assertEquals("[img src=burnban_permit/]", text.subSequence(text.getSpanStart(images[0]), text.getSpanEnd(images[0])).toString());
        assertEquals(R.drawable.burnban_permit, shadowOf(images[0].getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.profile_logged, shadowOf(images[1].getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theListsNoContentTextSetsItsFont() {
        TextView noContent = inflated(R.layout.activity_talking_points_list, R.id.no_content);
        assertEquals(Typeface.BOLD, noContent.getTypeface().getStyle());
        // The no-content text uses roboto_light.ttf in bold.
        assertEquals("roboto_light.ttf", shadowOf(noContent.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void theFirstPushCallTakesOffTheManifestsAutopilotWhichCreatesTheChannel() {
        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        LogInActivity options = start(LogInActivity.class);
        // No channel exists before the first push call.
        assertNull(notifications.getNotificationChannel("customChannel"));
        options.findViewById(R.id.skip_butto).performClick();
        // After the skip tap the channel exists, named "Fenlarix Air".
        assertEquals("Fenlarix Air", notifications.getNotificationChannel("customChannel").getName().toString());
    }
}
