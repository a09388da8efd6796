package app.appbrain;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

/**
 * Builds a vertical linear gradient from the top edge to the shape's height using the given
 * colors, spaced evenly.
 */
public final class LinearGradientFactory extends ShapeDrawable.ShaderFactory {
    public final int[] colors;

    public LinearGradientFactory(int[] iArr) {
        this.colors = iArr;
    }

    @Override // android.graphics.drawable.ShapeDrawable.ShaderFactory
    public final Shader resize(int i, int i2) {
        // The width is ignored and the positions argument is null, so the colors are spread
        // evenly. CLAMP repeats the end colors beyond the gradient.
        return new LinearGradient(0.0f, 0.0f, 0.0f, i2, this.colors, null, Shader.TileMode.CLAMP);
    }
}
