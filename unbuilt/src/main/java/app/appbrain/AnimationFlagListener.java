/*
 * Clears the shared AlertActions.animating flag when the animation it listens to ends; the start
 * and repeat callbacks do nothing.
 */
package app.appbrain;

import android.view.animation.Animation;

public final class AnimationFlagListener implements Animation.AnimationListener {
    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        AlertActions.animating = false;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
    }
}
