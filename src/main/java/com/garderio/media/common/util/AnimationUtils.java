/*
 * Fades a view's alpha with ObjectAnimator, either out to zero or in from zero to one, after an
 * optional start delay. Fade-out can hide the view when it ends, and fade-in can make the view
 * visible before it starts.
 */
package com.garderio.media.common.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public final class AnimationUtils {
  public static void fadeOutViewWithDuration(final View view, int milliseconds, final boolean goneWhenDone,
      int delay) {
    ObjectAnimator animation = ObjectAnimator.ofFloat(view, "alpha", 0);
    animation.setDuration(milliseconds);
    animation.setStartDelay(delay);

    final float currentAlpha = view.getAlpha();

    // A view that is already fully transparent gets no animation, so its listener never runs and
    // goneWhenDone does not hide it.
    if (currentAlpha <= 0) {
      return;
    }

    animation.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {
      }

      @Override public void onAnimationEnd(Animator animation) {
        if (goneWhenDone) {
          view.setVisibility(View.GONE);
        }
      }

      @Override public void onAnimationCancel(Animator animation) {
      }

      @Override public void onAnimationRepeat(Animator animation) {
      }
    });

    animation.start();
  }

  public static void fadeInViewWithDuration(View view, int milliseconds, boolean setVisibilityBeforeStart,
      int delay) {
    if (setVisibilityBeforeStart) {
      view.setVisibility(View.VISIBLE);
    }

    // Alpha always starts at 0 rather than at the current value, so a partly visible view jumps to
    // transparent before fading in.
    ObjectAnimator animation = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
    animation.setDuration(milliseconds);
    animation.setStartDelay(delay);
    animation.start();
  }
}
