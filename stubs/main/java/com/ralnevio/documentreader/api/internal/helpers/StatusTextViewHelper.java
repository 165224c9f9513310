// Stand-in for the document reader SDK's StatusTextViewHelper: places the status labels on the capture overlay.
package com.ralnevio.documentreader.api.internal.helpers;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class StatusTextViewHelper {
    /** A multiplier from 0 (top) through 1 (middle) to 2 (bottom) becomes the label's vertical bias. */
    static void setBias(TextView view, double multiplier) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof ConstraintLayout.LayoutParams) || multiplier < 0) return;
        ((ConstraintLayout.LayoutParams) params).verticalBias = (float) Math.min(1.0, multiplier / 2);
        view.setLayoutParams(params);
    }

    public static class MainStatusTextView {
        public static void updateViewPosition(TextView view, double multiplier, int orientation) {
            setBias(view, multiplier);
        }
    }

    public static class MessageStatusTextView {
        /** Without its own position the result label sits below the main status label. */
        public static void updateViewPosition(TextView view, double mainMultiplier, double multiplier, int orientation, int mainViewId) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (multiplier < 0 && params instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) params).topToBottom = mainViewId;
                view.setLayoutParams(params);
            } else {
                setBias(view, multiplier);
            }
        }
    }

    public static class CustomStatusTextView {
        public static void updateViewPosition(TextView view, double multiplier) {
            setBias(view, multiplier);
        }
    }
}
