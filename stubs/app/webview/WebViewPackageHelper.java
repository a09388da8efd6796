package app.webview;

import android.content.pm.PackageInfo;

import java.lang.reflect.InvocationTargetException;

/**
 * Stand-in for the WebView-package lookup of androidx.webkit used below API 26 (that lookup is
 * private in the served library): asks the framework's WebViewFactory for the loaded package.
 */
public final class WebViewPackageHelper {

    private WebViewPackageHelper() {
    }

    public static PackageInfo getLoadedWebViewPackageInfo() throws ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        return (PackageInfo) Class.forName("android.webkit.WebViewFactory").getMethod("getLoadedPackageInfo").invoke(null);
    }
}
