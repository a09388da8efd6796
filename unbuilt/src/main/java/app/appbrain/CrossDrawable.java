package app.appbrain;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;

/**
 * Draws an oval and overlays two diagonal lines, forming a cross inset 30% from each edge of the
 * shape, using the paint passed in at construction.
 */
public final class CrossDrawable extends ShapeDrawable {
    public final Paint paint;

    public CrossDrawable(OvalShape ovalShape, Paint paint) {
        super(ovalShape);
        this.paint = paint;
    }

    @Override // android.graphics.drawable.ShapeDrawable
    public final void onDraw(Shape shape, Canvas canvas, Paint paint) {
        super.onDraw(shape, canvas, paint);
        // The inset is truncated to an int. For a 100x100 shape, both lines run between 30 and 70
        // on each axis, from (30,30) to (70,70) and from (30,70) to (70,30).
        int width = (int) (shape.getWidth() * 0.3f);
        int width2 = ((int) shape.getWidth()) - width;
        int height = (int) (shape.getHeight() * 0.3f);
        int height2 = ((int) shape.getHeight()) - height;
        float f = width;
        float f2 = height;
        float f3 = width2;
        float f4 = height2;
        canvas.drawLine(f, f2, f3, f4, this.paint);
        canvas.drawLine(f, f4, f3, f2, this.paint);
    }
}
