/*
 * Keeps a layered drawable's second layer centred on a text view after each layout pass. It
 * converts the anchor's global centre into the target view's local coordinates. It then insets
 * that layer so it forms a square of 300 dp, measured in pixels, around that point.
 */
package app.appbrain;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import core.NonBlocking;

public final class AnchorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AdController controller;
    public final TextView anchorView;

    public AnchorLayoutListener(AdController adController, TextView textView) {
        this.controller = adController;
        this.anchorView = textView;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        Rect rect = new Rect();
        Point point = new Point();
        if (this.anchorView.getGlobalVisibleRect(rect, point)) {
            int iCenterX = rect.centerX();
            int iCenterY = rect.centerY();
            AdController adController = this.controller;
            // Layer 1 is made fully opaque as soon as the anchor is visible, even if the target
            // view turns out not to be.
            adController.layers.getDrawable(1).setAlpha(255);
            Rect rect2 = new Rect();
            Point point2 = new Point();
            if (adController.targetView.getGlobalVisibleRect(rect2, point2)) {
                // The target's global offset is subtracted so that the centre is relative to the
                // target. For example, a target at offset (0,100) and size 1080x1920, an anchor
                // centre of (540,600) and a half side of 450 px give i=540 and i2=500. The insets
                // are then left 90, top 50, right 90 and bottom 970, which leaves a 900x900
                // square.
                int i = iCenterX - point2.x;
                int i2 = iCenterY - point2.y;
                int iDpToPx = NonBlocking.dpToPx(300.0f) / 2;
                int iHeight = rect2.height() - (i2 + iDpToPx);
                int iWidth = rect2.width() - (i + iDpToPx);
                adController.layers.setLayerInset(1, i - iDpToPx, i2 - iDpToPx, iWidth, iHeight);
            }
        }
    }
}
