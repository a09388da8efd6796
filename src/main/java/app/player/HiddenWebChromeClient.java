/*
 * Chrome client whose integer mode, fixed at construction, decides whether JavaScript alerts and
 * console output are handled silently or passed to WebChromeClient's default behaviour.
 */
package app.player;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

// In mode 1 console messages and JavaScript alerts are swallowed, other modes use the default handling
public final class HiddenWebChromeClient extends WebChromeClient
{
    public final int mode;

    public HiddenWebChromeClient(int mode)
    {
        this.mode = mode;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result)
    {
        switch (mode) {
            case 1:
                // Confirming the result lets the page script continue without any dialog being
                // shown, and returning true tells the WebView the alert was handled.
                result.confirm();
                return true;
        }
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage)
    {
        switch (mode) {
            case 1:
                // The getter results are discarded, so nothing is printed, and the true returned
                // below marks the message as handled.
                consoleMessage.sourceId();
                consoleMessage.lineNumber();
                consoleMessage.message();
                break;
            default:
                return super.onConsoleMessage(consoleMessage);
        }
        return true;
    }
}
