/*
 * Builds, once at class load, a set of the features that the factory reports as supported.
 */
package app.webview;

import java.util.Arrays;
import java.util.HashSet;

public abstract class WebViewFeatureSet {
    public static final HashSet supportedFeatures = new HashSet<>(Arrays.asList(FeatureRegistry.factory.getSupportedFeatures()));
}
