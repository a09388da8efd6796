package app.appbrain;

import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

/**
 * Builds a radial gradient centred in the shape, with a radius of half the width. The inner color
 * stays constant out to a band of gradientOffset pixels from the edge, then fades to the third
 * color.
 */
public final class RadialGradientFactory extends ShapeDrawable.ShaderFactory {
    public final int gradientOffset;

    public RadialGradientFactory(int i) {
        this.gradientOffset = i;
    }

    @Override // android.graphics.drawable.ShapeDrawable.ShaderFactory
    public final Shader resize(int i, int i2) {
        float f = i / 2.0f;
        // The first two colors are equal, so the fade happens only between the middle stop and the
        // edge. For a width of 200 and an offset of 20, the radius is 100 and the middle stop is
        // 0.8, so the fade covers the outer 20 px.
        return new RadialGradient(i / 2, i2 / 2, f, new int[]{-1879048192, -1879048192, 0}, new float[]{0.0f, 1.0f - this.gradientOffset / f, 1.0f}, Shader.TileMode.CLAMP);
    }
}
