/*
 * Mutable fields that a caller fills in before constructing BannerOptions; only ad is volatile, so
 * only its latest write is guaranteed visible across threads.
 */
package app.appbrain;

import app.callbacks2.AdId;
import app.callbacks2.AdTheme;
import app.callbacks2.InterstitialAd2;

/**
 * Mutable builder for a {@link BannerOptions}.
 */
public final class BannerOptionsBuilder {
    public volatile InterstitialAd2 ad;
    public int width;
    public int height;
    public int theme;
    public int screenType;
    public int type;
    public AdId adId;
    public AdTheme widthSize;
    public AdTheme heightSize;
    public String customAnalytics;
    public boolean hasCustomAnalytics;
}
