// Stand-in for the document reader SDK's AnimationHelper: the tilt animation that asks the user to turn the document.
package com.ralnevio.documentreader.api.internal.helpers;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

import com.ralnevio.documentreader.api.internal.utils.HologramRectView;

public class AnimationHelper {
    public static class Hologram {
        private final ImageView image;
        private final HologramRectView rects;
        private ObjectAnimator animator;

        public Hologram(ImageView image, HologramRectView rects) {
            this.image = image;
            this.rects = rects;
        }

        /** Rocks the image about its vertical axis, or its horizontal one when flipRequired is 1. */
        public void playAnimation(int flipRequired) {
            stopAnimation();
            image.setVisibility(View.VISIBLE);
            animator = ObjectAnimator.ofFloat(image, flipRequired == 1 ? View.ROTATION_X : View.ROTATION_Y, -20f, 20f);
            animator.setDuration(800);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
        }

        public void stopAnimation() {
            if (animator != null) animator.cancel();
            animator = null;
            image.setVisibility(View.INVISIBLE);
            rects.stop();
        }
    }
}
