package customtab;

import android.app.Activity;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens a link in a Custom Tab of the user's browser.
 */
public final class CustomTabOpener {

    private final Activity activity;

    public CustomTabOpener(Activity activity) {
        this.activity = activity;
    }

    public void open(String url) {
        // Uri.parse does no checking, so a malformed url is passed on unchanged.
        new CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(url));
    }
}
