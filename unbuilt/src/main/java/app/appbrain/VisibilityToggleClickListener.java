package app.appbrain;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import anim.WidthAnimation;
import ui.tasks.TaskDispatcher;

/** Expands or collapses a text view's width with an animation. */
public final class VisibilityToggleClickListener implements View.OnClickListener {

  /** The view to show or hide. */
  public final TextView target;

  /**
   * @param makeVisibleText The text view to expand or collapse.
   * @param e Unused.
   */
  public VisibilityToggleClickListener(TextView makeVisibleText, TaskDispatcher e) {

    this.target = makeVisibleText;
  }

  @Override
  public void onClick(View unused) {

    TextView expandableText = target;
    int expandableTextWidth;
    // Both branches need the current animation to be absent or ended, so clicks during an
    // animation are ignored.
    Animation currentAnimation = expandableText.getAnimation();

    // Situation: animation is stopped and the view is not gone.
    if (expandableText.getVisibility() != View.GONE
        && (currentAnimation == null || currentAnimation.hasEnded())) {

      // Both measure specs are 0 (UNSPECIFIED), so the measured width is the text's natural width,
      // not its current laid-out width.
      expandableText.measure(0, 0);
      expandableTextWidth = expandableText.getMeasuredWidth();

      // This differs from the GONE branch only in the last argument and in not resetting the
      // layout width.
      Animation collapseAnimation = new WidthAnimation(expandableText, expandableTextWidth, 1);
      expandableText.setVisibility(View.VISIBLE);
      collapseAnimation.setDuration(200L);
      expandableText.startAnimation(collapseAnimation);
    }

    // Situation: animation is stopped and the view is gone.
    else if (expandableText.getVisibility() == View.GONE
        && (currentAnimation == null || currentAnimation.hasEnded())) {

      expandableText.measure(0, 0);
      expandableTextWidth = expandableText.getMeasuredWidth();

      Animation expandAnimation = new WidthAnimation(expandableText, expandableTextWidth, 0);
      expandableText.setVisibility(View.VISIBLE);

      ViewGroup.LayoutParams p = expandableText.getLayoutParams();
      // The width is set to 1 and a layout requested before the animation starts, so the view does
      // not first lay out at its old width.
      int minimumLayoutWidth = 1;
      p.width = minimumLayoutWidth;
      expandableText.requestLayout();

      expandAnimation.setDuration(200L);
      expandableText.startAnimation(expandAnimation);
    }
  }
}
