/*
 * Holds interstitial display options as final fields: custom analytics text, type and theme codes,
 * screen type and ad id. An instance is built either from an AdRequestBuilder or as a copy with
 * new analytics text. toString turns the numeric codes into names, and checkInterstitialId screens
 * out ad ids that are not interstitial ids.
 */
package app.appbrain;

import android.util.Log;

import app.callbacks2.AdId;
import app.callbacks2.AdRequestBuilder;
import app.callbacks2.ScreenType;
import app.logging.AdsLog;
import java.io.Serializable;

/**
 * Options describing how an interstitial is shown.
 */
public final class InterstitialOptions implements Serializable {
    public final String customAnalytics;
    public final int type;
    public final int theme;
    public final ScreenType screenType;
    public final AdId adId;

    public InterstitialOptions(AdRequestBuilder builder) {
        // A null builder is replaced by a new AdRequestBuilder, so the analytics, screen type and
        // ad id take that builder's default values.
        if (builder == null) {
            builder = new AdRequestBuilder();
        }
        this.customAnalytics = builder.customAnalytics;
        // 1 stands for SMART, both as type and as theme.
        this.type = 1;
        this.theme = 1;
        this.screenType = builder.screenType;
        this.adId = builder.adId;
    }

    /** Copies the options with a different custom analytics value. */
    public InterstitialOptions(InterstitialOptions other, String customAnalytics) {
        this.customAnalytics = customAnalytics;
        this.type = other.type;
        this.theme = other.theme;
        this.screenType = other.screenType;
        this.adId = other.adId;
    }

    @Override
    public String toString() {
        String typeName;
        switch (type) {
            case 1:
                typeName = "SMART";
                break;
            case 2:
                typeName = "MORE_APPS";
                break;
            case 3:
                typeName = "SINGLE_APP";
                break;
            // A type or theme code outside 1 to 3 is printed as the text null.
            default:
                typeName = "null";
        }
        String themeName;
        switch (theme) {
            case 1:
                themeName = "SMART";
                break;
            case 2:
                themeName = "LIGHT";
                break;
            case 3:
                themeName = "DARK";
                break;
            default:
                themeName = "null";
        }
        return "InterstitialOptions{" +
                "customAnalytics='" + customAnalytics + '\'' +
                ", type=" + typeName +
                ", theme=" + themeName +
                ", screenType=" + screenType +
                ", adId=" + adId +
                '}';
    }

    /**
     * A null id or an interstitial id is returned unchanged. Any other id is logged both as a
     * warning and as an error, and the method returns null instead.
     */
    public static AdId checkInterstitialId(AdId adId) {
        if (adId != null && !adId.isInterstitial) {
            String msg = "Ad id '" + adId + "' is not an interstitial id."
                    + " Using no ad id instead.";
            AdsLog.warning(msg);
            Log.println(Log.ERROR, "AppBrain", msg);
            return null;
        }
        return adId;
    }
}
