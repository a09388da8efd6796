/*
 * Strokes an anti-aliased chevron in the style's color with mitered joins. On each bounds change,
 * a copy moved down by the bounds height plus bottomOffset is written into offsetPath. Draw
 * strokes both paths, and alpha and color filters are ignored.
 */
package app.appbrain;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Draws a stroked chevron and a copy of it shifted down by the bounds' height plus an offset. */
public final class UpArrowDrawable extends Drawable {
  public final int bottomOffset;
  public final Path arrowPath = new Path();
  public final Path offsetPath = new Path();
  public final Paint paint = new Paint();

  public UpArrowDrawable(
      SlotStyle style,
      int lineThickness,
      int arrowHeight,
      int vertexY,
      int lineCenterVertex,
      int distanceSubtracted,
      int bottomOffset) {
    this.bottomOffset = bottomOffset;
    paint.setColor(style.color);
    paint.setStrokeWidth(lineThickness);
    paint.setStrokeJoin(Paint.Join.MITER);
    paint.setStyle(Paint.Style.STROKE);
    paint.setAntiAlias(true);
    // The outer ends are pushed outward by lineThickness. For example, thickness 2, arrowHeight 6,
    // vertexY 5, lineCenterVertex 0 and distanceSubtracted 10 give points (-2,-6), (5,0) and
    // (12,-6).
    arrowPath.moveTo(-lineThickness, -arrowHeight);
    arrowPath.lineTo(vertexY, lineCenterVertex);
    arrowPath.lineTo(distanceSubtracted + lineThickness, -arrowHeight);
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
    // With height 40 and bottomOffset 4, the copy sits 44 px lower; arrowPath itself stays
    // unchanged.
    arrowPath.offset(0.0F, bounds.height() + bottomOffset, offsetPath);
  }
}
