/*
 * Wraps a WebView JavaScript reply proxy boundary interface, kept in a final field, as a
 * boundary-base object.
 */
package app.webview;

import webkit.WebViewBoundaryBase;
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

public final class JsReplyProxy extends WebViewBoundaryBase {
    public final JsReplyProxyBoundaryInterface boundaryInterface;

    public JsReplyProxy(JsReplyProxyBoundaryInterface replyProxyBoundaryInterface) {
        this.boundaryInterface = replyProxyBoundaryInterface;
    }
}
