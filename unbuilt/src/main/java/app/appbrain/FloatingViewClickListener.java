/*
 * Lays a floating text view exactly over the anchor inside the container, then animates its
 * margins to zero so it grows to fill the container. The container's locale text and the anchor's
 * text go to the animation's listener. A click is ignored while the floating view is still
 * attached.
 */
package app.appbrain;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adcore.AdTextView;
import ui.tasks.TaskDispatcher;

/** Places the floating text view over the anchor inside the container, then animates its margins. */
public final class FloatingViewClickListener implements View.OnClickListener {

  public final TextView floatingView;
  public final AdTextView anchor;
  public final RelativeLayout container;

  /** {@code TaskDispatcher} is unused. */
  public FloatingViewClickListener(
      TextView floatingView, AdTextView anchor, RelativeLayout container, TaskDispatcher dispatcher) {
    this.floatingView = floatingView;
    this.anchor = anchor;
    this.container = container;
  }

  @Override
  public void onClick(View unused) {

    // A view can have only one parent, so adding it again while attached would make addView throw.
    if (floatingView.getParent() != null) {
      return;
    }

    // Sum up the anchor's offsets relative to the container.
    ViewGroup currentView = (ViewGroup) anchor.getParent();
    int leftMargin = anchor.getLeft();
    int topMargin = anchor.getTop();
    int rightMargin = currentView.getWidth() - anchor.getRight();
    int bottomMargin = currentView.getHeight() - anchor.getBottom();

    // The container must be an ancestor of the anchor. Each level adds its own offset, so an
    // anchor at left 10 inside a group at left 20 in the container gives leftMargin 30.
    while (currentView != container) {
      ViewGroup parentView = (ViewGroup) currentView.getParent();
      leftMargin += currentView.getLeft();
      topMargin += currentView.getTop();
      rightMargin += parentView.getWidth() - currentView.getRight();
      bottomMargin += parentView.getHeight() - currentView.getBottom();
      currentView = parentView;
    }

    // With MATCH_PARENT plus margins equal to the anchor's distance from each container edge, the
    // view covers exactly the anchor's rectangle.
    RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    params.leftMargin = leftMargin;
    params.topMargin = topMargin;
    params.rightMargin = rightMargin;
    params.bottomMargin = bottomMargin;
    floatingView.setLayoutParams(params);
    container.addView(floatingView);
    floatingView.requestLayout();

    String language = container.getResources().getConfiguration().locale.getLanguage();
    String linkText = anchor.getText().toString();
    // The text is looked up by the language of the container's current locale.
    String toastText = StringResources.get(17, language);

    // Animating every margin to zero makes the overlay spread from the anchor's rectangle to the
    // whole container.
    TaskDispatcher.animateMargins(
        floatingView, 0, 0, 0, 0, new FlipAnimationListener(this, toastText, linkText));
  }
}
