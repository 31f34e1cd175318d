package com.fenlarix.app.android.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextView that replaces each "[img src=name/]" tag with the drawable resource of that name.
 */
public class TextViewWithImages extends TextView {
    /**
     * One shared factory for all instances, because it holds no per-view state.
     */
    private static final Spannable.Factory factory = Spannable.Factory.getInstance();

    public TextViewWithImages(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Every setText path passes through here. The buffer type is forced to SPANNABLE so image
        // spans can be attached, whatever type the caller asked for.
        super.setText(buildSpannable(getContext(), text), BufferType.SPANNABLE);
    }
    public TextViewWithImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithImages(Context context) {
        super(context);
    }

    private static Spannable buildSpannable(Context context, CharSequence text) {
        Spannable spannable = factory.newSpannable(text);
        insertImages(context, spannable);
        return spannable;
    }

    /**
     * Returns true when at least one tag became an image. Tags that overlap an existing wider
     * ImageSpan are left as plain text.
     */
    private static boolean insertImages(Context context, Spannable spannable) {
        boolean wasImageInserted = false;

        // Regular expression matching the [img src=name/] tags.
        Pattern pattern = Pattern.compile("\\Q[img src=\\E([a-zA-Z0-9_]+?)\\Q/]\\E");
        // \Q...\E quotes the brackets literally. Names may only use letters, digits and
        // underscore, so "[img src=ic_star/]" yields "ic_star", while a name with a dash or dot
        // never matches.
        Matcher matcher = pattern.matcher(spannable);

        while (matcher.find()) {
            boolean removeSuccessful = true;

            // Remove image spans lying inside the tag; stop at one that reaches beyond it.
            for (ImageSpan imageSpan : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
                if (spannable.getSpanStart(imageSpan) >= matcher.start() && spannable.getSpanEnd(imageSpan) <= matcher.end()) {
                    spannable.removeSpan(imageSpan);
                } else {
                    removeSuccessful = false;
                    break;
                }
            }

            // Only insert an image if we can replace the custom tag.
            // This also prevents ImageSpans from being inserted in a previously inserted ImageSpan.
            if (removeSuccessful) {
                // Find the drawable name
                String filename = spannable.subSequence(matcher.start(1), matcher.end(1)).toString().trim();

                // Find the id of the drawable
                int id = context.getResources().getIdentifier(filename, "drawable",context.getPackageName());

                // getIdentifier returns 0 for an unknown drawable name, and the span is still set
                // with that id. EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the
                // image.
                spannable.setSpan(new ImageSpan(context, id), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wasImageInserted = true;
            }
        }

        return wasImageInserted;
    }
}
