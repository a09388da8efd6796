/*
 * Abstract source of banner views sized in pixels, plus a helper that sorts a size into a
 * category.
 */
package app.appbrain;

import com.google.android.gms.internal.ads.Qa;

import util.Utils;

public abstract class BannerFactory {
    public abstract Qa createAdView(int width, int height);

    /**
     * At density 1, a 180×100 size gives 2, 180×40 gives 3 and 300×40 gives 1.
     */
    public static int sizeCategory(int width, int height) {
        boolean small = (width == 0) || (height == 0);
        if (small)
            return 3;
        if (width < Utils.dpToPx(200.0F))
            return width < Utils.dpToPx(50.0F) || height < Utils.dpToPx(50.0F) ? 3 : 2;
        return 1;
    }
}
