package app.webview2;

import android.content.Context;

/**
 * The remove-ads check. The billing listeners store the purchase state under KEY_REMOVE_ADS when
 * the store reports an owned "remove ads" purchase; every ad path reads it here.
 */
public final class ProductParamsBuilder {

    public static final String PREFS_NAME = "billing_prefs";
    public static final String KEY_REMOVE_ADS = "remove_ads";

    public static boolean isRemoveAds(Context context) {
        // With no stored value the default is false, so ads are shown.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_REMOVE_ADS, false);
    }

    /**
     * Instance form of isRemoveAds with the same result.
     */
    public boolean isAdFree(Context context) {
        return isRemoveAds(context);
    }
}
