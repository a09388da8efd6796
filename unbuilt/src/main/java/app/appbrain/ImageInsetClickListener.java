/*
 * Toggles an image's four margins on click, animating them through TaskDispatcher. The current
 * state is read from the left margin alone: a left margin of zero sends the image to the stored
 * insets, and any other value sends every margin back to zero.
 */
package app.appbrain;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ui.tasks.TaskDispatcher;

/** Toggles the image's margins between the given insets and zero. */
public final class ImageInsetClickListener implements View.OnClickListener {

  public final ImageView image;

  public final int leftInset;

  public final int topInset;

  public final int rightInset;

  public final int bottomInset;

  /**
   * @param positionView The image to animate.
   * @param dispatcher Unused.
   */
  public ImageInsetClickListener(
      ImageView positionView,
      TaskDispatcher dispatcher,
      int leftInset,
      int topInset,
      int rightInset,
      int bottomInset) {

    this.image = positionView;
    this.leftInset = leftInset;
    this.topInset = topInset;
    this.rightInset = rightInset;
    this.bottomInset = bottomInset;
  }

  @Override
  public void onClick(View view) {

    ImageView adImage = image;
    // The layout params must be MarginLayoutParams, or the cast throws. If leftInset is 0, every
    // click sees a zero left margin and animates to the insets again.
    boolean pinnedLeft = ((ViewGroup.MarginLayoutParams) adImage.getLayoutParams()).leftMargin == 0;

    int toBottomInset = pinnedLeft ? bottomInset : 0;
    int toLeftInset = pinnedLeft ? leftInset : 0;
    int toTopInset = pinnedLeft ? topInset : 0;
    int toRightInset = pinnedLeft ? rightInset : 0;

    // A null listener means nothing runs when the animation ends.
    TaskDispatcher.animateMargins(adImage, toLeftInset, toTopInset, toRightInset, toBottomInset, null);
  }
}
