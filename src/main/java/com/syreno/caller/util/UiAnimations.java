package com.syreno.caller.util;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Screen intros, animated in code: an anim resource can't be given the id that R.java holds.
 */
public final class UiAnimations {
    private static final long DURATION_MS = 350;
    private static final long STAGGER_MS = 80;
    private static final float OFFSET_DP = 24;

    private UiAnimations() {
    }

    /** Slides each view up and fades it in, one after another; each ends where it was, opaque. */
    public static void playIntro(View... views) {
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            view.setAlpha(0f);
            view.setTranslationY(OFFSET_DP * view.getResources().getDisplayMetrics().density);
            view.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setStartDelay(i * STAGGER_MS)
                    .setDuration(DURATION_MS)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
    }
}
