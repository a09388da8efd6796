/*
 * Strokes a chevron in the slot style's color with mitered joins. On each bounds change, a copy
 * moved right by the bounds width is written into offsetPath, and draw strokes both paths. Alpha
 * and color filters are ignored.
 */
package app.appbrain;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Draws a right-pointing chevron and a copy of it shifted right by the bounds' width. */
public final class RightArrowDrawable extends Drawable {
  public final Path arrowPath = new Path();
  public final Path offsetPath = new Path();
  public final Paint paint = new Paint();

  public RightArrowDrawable(
      BannerSpec ds,
      int lineThickness,
      int tipX,
      int armLength,
      int centerY) {
    paint.setColor(((SlotStyle) ds.style).color);
    paint.setStrokeWidth(lineThickness);
    paint.setStrokeJoin(Paint.Join.MITER);
    paint.setStyle(Paint.Style.STROKE);
    // For example, tipX 20, armLength 8 and centerY 16 give points (12,8), (20,16) and (12,24).
    arrowPath.moveTo(tipX - armLength, centerY - armLength);
    arrowPath.lineTo(tipX, centerY);
    arrowPath.lineTo(tipX - armLength, centerY + armLength);
  }

  @Override
  public void draw(Canvas canvas) {
    canvas.drawPath(arrowPath, paint);
    canvas.drawPath(offsetPath, paint);
  }

  @Override public void setAlpha(int alpha) {}
  @Override public void setColorFilter(ColorFilter cf) {}
  @Override public int getOpacity() {return PixelFormat.UNKNOWN;}

  @Override
  public void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    // The offset writes into offsetPath and leaves arrowPath unchanged, so repeated bound changes
    // don't add up; before the first change offsetPath is empty.
    arrowPath.offset(bounds.width(), 0.0F, offsetPath);
  }
}
