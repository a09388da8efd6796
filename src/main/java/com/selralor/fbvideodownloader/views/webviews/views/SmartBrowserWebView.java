package com.selralor.fbvideodownloader.views.webviews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The browser tab's WebView, as named in its layout.
 */
public class SmartBrowserWebView extends WebView {

    /**
     * This is the only constructor, the one layout inflation uses.
     */
    public SmartBrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
