/*
 * Freezes a builder's banner settings at construction, so later assignments to builder fields
 * don't affect it. Calls on the ad are wrapped so that any Throwable they throw is printed and
 * swallowed instead of reaching the caller.
 */
package app.appbrain;

import app.callbacks2.AdId;
import app.callbacks2.AdTheme;
import app.callbacks2.InterstitialAd2;

/**
 * Immutable snapshot of a {@link BannerOptionsBuilder}.
 */
public final class BannerOptions {
    /**
     * May be null, in which case destroy and setVisible do nothing.
     */
    public final InterstitialAd2 ad;
    public final int width;
    public final int height;
    public final int theme;
    public final int screenType;
    public final int type;
    public final AdId adId;
    public final AdTheme widthSize;
    public final AdTheme heightSize;
    public final String customAnalytics;
    /**
     * Copied independently of customAnalytics; neither is checked against the other here.
     */
    public final boolean hasCustomAnalytics;

    /**
     * Reads each builder field once; the ad object itself is shared with the builder, not
     * duplicated.
     */
    public BannerOptions(BannerOptionsBuilder b) {
        this.ad = b.ad;
        this.width = b.width;
        this.height = b.height;
        this.theme = b.theme;
        this.screenType = b.screenType;
        this.type = b.type;
        this.adId = b.adId;
        this.widthSize = b.widthSize;
        this.heightSize = b.heightSize;
        this.hasCustomAnalytics = b.hasCustomAnalytics;
        this.customAnalytics = b.customAnalytics;
    }

    /**
     * Destroys the ad, if any; failures are only printed.
     */
    public void destroy() {
        if (ad != null) {
            try {
                ad.destroy();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public void setVisible(boolean visibility) {
        if (ad != null) {
            try {
                ad.setVisible(visibility);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
