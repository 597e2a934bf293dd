package com.dorsanor.btfirewall.lib;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Test support: what a user sees on a screen or dialog. */
public final class Ui {


    /** The texts of the visible views, one a line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                // Buttons are TextViews too. An empty text still adds a blank line.
                sb.append(((TextView) view).getText()).append('\n');
            }
            // The loop condition checks for a ViewGroup before the cast.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The texts of the dialog shown last. */
    public static String dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The first view showing this text. */
    public static View withText(View view, CharSequence text) {
        // The search is depth-first in child order and ignores visibility. Texts are compared as
        // strings, so styling does not matter; null is returned when nothing matches.
        if (view instanceof TextView && text.toString().equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
