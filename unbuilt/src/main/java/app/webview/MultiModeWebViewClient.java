// Text record (not built): branches of app.webview.MultiModeWebViewClient for modes 0, 3, 4, 5 (UMP consent, FinestWebView, GMA native bridge, AppBrain offerwall internals; no caller in the build constructs these modes).
// --- shouldOverrideUrlLoading(WebView, WebResourceRequest) mode 0 (UMP consent form)
            case 0: {
                String consentUrl = request.getUrl().toString();
                zzbv consentWebView = (zzbv) host;
                if (consentUrl != null && consentUrl.startsWith("consent://")) {
                    consentWebView.b.handleUrl(consentUrl);
                    return true;
                }
                return false;
            }
// --- shouldOverrideUrlLoading(WebView, String): modes 0 (UMP), 3 (FinestWebView), 5 (AppBrain offerwall)
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Modes without a case here fall through to the base implementation at the end.
        switch (mode) {
            case 0: {
                zzbv consentWebView = (zzbv) host;
                if (url != null && url.startsWith("consent://")) {
                    consentWebView.b.handleUrl(url);
                    return true;
                }
                return false;
            }
            case 3:
                // A URL with ".mp4" anywhere, including its query, is opened in an external video
                // player instead of the page.
                if(url.contains(".mp4")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    intent.setDataAndType(Uri.parse(url), "video/*");
                    // NEW_TASK lets the start work even when the view's context is not an
                    // activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    view.getContext().startActivity(intent);

                    return true;
                }
                else if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);

                    return true;
                }
                else if (url.startsWith("mailto:")) {
                    // The preceding startsWith check guarantees that MailTo.parse gets a mailto:
                    // URL. EXTRA_EMAIL takes a string array, so the single address is wrapped.
                    MailTo mailTo = MailTo.parse(url);

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/html");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                    intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                    intent.putExtra(Intent.EXTRA_CC, mailTo.getCc());
                    intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());

                    ((FinestWebViewActivity) host).startActivity(intent);

                    return true;
                }
                else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            case 5:
                OfferwallScreen offerwallScreen = (OfferwallScreen) host;
                // Once the container is closed, every navigation is swallowed so nothing loads
                // into a dismissed screen.
                if (((ScreenHost) offerwallScreen.container).isClosed()) {
                    return true;
                }

                // Relative paths, pages under the offerwall's base URL and data: URLs load in
                // place.
                if (url.startsWith("/") || url.startsWith(offerwallScreen.baseUrl) || url.startsWith("data:")) {
                    return false;
                } else {
                    Uri uri = Uri.parse(url);
                    // Other links go first to the app-link handler and then to the web-link
                    // handler. If neither takes the link, false lets the WebView load it.
                    if (OpenActions.handleAppLink(((ScreenHost) offerwallScreen.container).getActivity(), uri) || OpenActions.handleWebLink(((ScreenHost) offerwallScreen.container).getActivity(), uri)) {
                        return true;
                    }

                    return false;
                }
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

// --- onPageStarted: mode 3 (FinestWebView)
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (mode) {
            case 3:
                // Every page start is broadcast with its URL, before any PDF redirect.
                ConnectionHolder.sendBroadcast((FinestWebViewActivity) host, ConnectionHolder.createBroadcastIntent(((FinestWebViewActivity) host).a, BroadcastType.PAGE_STARTED).putExtra("EXTRA_URL", url));

                // WebView cannot render a PDF itself, so a PDF URL that is not already on the
                // document viewer's host is reloaded through the embedded viewer. The URL is
                // appended without encoding.
                if (!url.contains("docs.google.com") && url.endsWith(".pdf")) {
                    ((FinestWebViewActivity) host).s0.loadUrl("https://docs.google.com/gview?embedded=true&url=" + url);
                }
                return;
        }

        // Only modes other than 3 reach the base implementation.
        super.onPageStarted(view, url, favicon);
    }

// --- onPageFinished mode 0 (UMP)
            case 0:
                zzbv consentWebView = (zzbv) host;
                /**
                 * Flag c limits the log line to the first finished page of each consent web view.
                 */
                if (!consentWebView.c) {
                    Log.d("UserMessagingPlatform", "Wall html loaded.");
                    consentWebView.c = true;
                }
                return;
// --- onPageFinished mode 3 (FinestWebView)
            case 3: {
                FinestWebViewActivity activity = (FinestWebViewActivity) host;
                // The broadcast is sent before any of the toolbar updates below.
                ConnectionHolder.sendBroadcast(activity, ConnectionHolder.createBroadcastIntent(activity.a, BroadcastType.PAGE_FINISHED).putExtra("EXTRA_URL", url));

                if (activity.w) {
                    activity.l0.setText(view.getTitle());
                }
                // If the URL cannot be parsed as a java.net.URL, the full URL is shown instead of
                // a host.
                String host = url;
                try {
                    URL uri = new URL(url);
                    host = uri.getHost();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                activity.m0.setText(host);

                activity.i();

                // With no history in either direction both navigation buttons are hidden.
                // Otherwise k and l control visibility, and b swaps which direction each button
                // follows.
                if (!view.canGoBack() && !view.canGoForward()) {
                    activity.o0.setVisibility(View.GONE);
                    activity.p0.setVisibility(View.GONE);
                } else {
                    activity.o0.setVisibility(activity.k ? View.VISIBLE : View.GONE);
                    activity.p0.setVisibility(activity.l ? View.VISIBLE : View.GONE);

                    activity.o0.setEnabled(activity.b ? view.canGoForward() : view.canGoBack());
                    activity.p0.setEnabled(activity.b ? view.canGoBack() : view.canGoForward());
                }
            }
            return;
// --- onLoadResource mode 0 (UMP)
            case 0: {
                zzbv consentWebView = (zzbv) host;
                if (url != null && url.startsWith("consent://")) {
                    consentWebView.b.handleUrl(url);
                }
            }
            return;
// --- onLoadResource mode 3 (FinestWebView)
            case 3:
                /**
                 * In mode 3 each resource load only produces a LOAD_RESOURCE broadcast with its
                 * URL.
                 */
                ConnectionHolder.sendBroadcast((FinestWebViewActivity) host, ConnectionHolder.createBroadcastIntent(((FinestWebViewActivity) host).a, BroadcastType.LOAD_RESOURCE).putExtra("EXTRA_URL", url));
                return;
// --- onPageCommitVisible: mode 3 (FinestWebView)
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        switch (mode) {
            case 3:
                // In mode 3 a visible commit only produces a broadcast, and the base
                // implementation is skipped.
                ConnectionHolder.sendBroadcast((FinestWebViewActivity) host, ConnectionHolder.createBroadcastIntent(((FinestWebViewActivity) host).a, BroadcastType.PAGE_COMMIT_VISIBLE).putExtra("EXTRA_URL", url));
                return;
        }

        super.onPageCommitVisible(view, url);
    }

// --- onRenderProcessGone: mode 4 (GMA native bridge)
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        switch (mode) {
            case 4: {
                Log.w("NativeBridge", "WebView renderer gone: " + detail.toString() + "for WebView: " + view);
                zzfnc nativeBridge = (zzfnc) host;
                // The bridge's b field is replaced with a new zzfoa(null) only when the dead
                // renderer belongs to the bridge's own web view. Any other web view is just
                // destroyed.
                if (nativeBridge.a() == view) {
                    Log.w("NativeBridge", "Deallocating the Native bridge as it is unusable. No further events will be generated for this session.");
                    nativeBridge.b = new zzfoa(null);
                }
                // A view whose renderer is gone cannot be reused, so it is destroyed. Returning
                // true reports the crash as handled, which keeps the app process alive.
                view.destroy();
            }
            return true;
        }

        return super.onRenderProcessGone(view, detail);
    }

// --- onReceivedError mode 0 (UMP)
            case 0: {
                ConsentFormHandler consentFormHandler = ((zzbv) host).b;
                // For example, code -2 produces "WebResourceError(-2, <failing url>):
                // <description>".
                String message = "WebResourceError(" + errorCode + ", " + failingUrl + "): " + description;
                zzg formError = new zzg(2, message);
                // getAndSet(null) removes the listener atomically, so it is notified at most once
                // however many errors arrive.
                ConsentFormLoadFailureListener listener = (ConsentFormLoadFailureListener) consentFormHandler.formLoader.loadFailureListener.getAndSet(null);
                if (listener != null) {
                    listener.onConsentFormLoadFailure(formError.a());
                }
                return;
            }
// --- onReceivedError mode 5 (AppBrain offerwall)
            case 5:
                OfferwallScreen offerwallScreen = (OfferwallScreen) host;
                boolean isClosed = ((ScreenHost) offerwallScreen.container).isClosed();
                /**
                 * If the device is connected or the screen is already closed, an inline error page
                 * is loaded with a retry link to the failing URL and a Cancel button. Only when
                 * offline and still open is a toast shown and the screen dismissed.
                 */
                if (AdUtils.isNetworkConnected() || isClosed ) {
                    // %23 is the URL-encoded '#'. loadData treats its content as URL-encoded, so a
                    // literal '#' would cut the colours short.
                    view.loadData("<html><body style=\"color: %23444; background-color: %23fff\"><h2>There was a network error.</h2><p>Please check your internet connection and <a href=\"" + encodeForDataAttribute(failingUrl) + "\"> click here to try again</a>.</p><p><button onclick=\"adApi.close()\">Cancel</button></p></body></html>"
                            , "text/html"
                            , "utf-8");
                } else {
                    Toast.makeText(offerwallScreen.context, "You are not connected to the internet", Toast.LENGTH_SHORT).show();
                    offerwallScreen.dismiss();
                }

                return;
// --- onReceivedError mode 1: the hand-inlined RxJava/ReactiveNetwork connectivity check, replaced by app.webview.ConnectivityProbe.check
                ConnectivityProbe checkInternetTask = ConnectivityProbe.create();
                /**
                 * The target is set before the fields are read, so checkConnectivity receives this
                 * host.
                 */
                checkInternetTask.host = "https://m.facebook.com/";
                String checkHost = checkInternetTask.host;
                ErrorHandler errorHandler = checkInternetTask.errorHandler;
                ConnectivityStrategy strategy = checkInternetTask.strategy;
                /**
                 * A null strategy fails before any work is scheduled.
                 */
                if (strategy == null) {
                    throw new IllegalArgumentException("strategy == null");
                }
                AsyncSource connectivitySource = strategy.checkConnectivity(checkHost, errorHandler);
                TaskScheduler ioScheduler = BackgroundSchedulers.io;
                ObjectChecks.requireNonNull(ioScheduler, "scheduler is null");
                MainThreadScheduler mainScheduler = MainSchedulers.mainThread;
                if (mainScheduler == null) {
                    throw new NullPointerException("scheduler == null");
                }
                // Check connectivity on the io scheduler and deliver the result on the main thread.
                CallbackObserver event = new CallbackObserver(new WebViewReloadCallback(this, view, 0));
                try {
                    ObserveOnObserver observeOnObserver = new ObserveOnObserver(event, mainScheduler);
                    try {
                        SubscribeOnObserver subscribeOnObserver = new SubscribeOnObserver(observeOnObserver, connectivitySource);
                        // onSubscribe runs before scheduling, so downstream holds the subscription
                        // before any result can arrive.
                        observeOnObserver.onSubscribe(subscribeOnObserver);
                        // The subscription runs on the io scheduler. Placing the returned handle
                        // into the task slot links cancelling the observer to cancelling the
                        // scheduled work.
                        Cancelable scheduled = ioScheduler.scheduleDirect(subscribeOnObserver);
                        CancelableHelper.replace(subscribeOnObserver.task, scheduled);
                    } catch (NullPointerException e) {
                        throw e;
                    } catch (Throwable e) {
                        // Fatal errors are rethrown by throwIfFatal. Any other
                        // non-NullPointerException throwable is wrapped in a NullPointerException
                        // with the original as its cause.
                        FatalErrors.throwIfFatal(e);
                        NullPointerException npe = new NullPointerException("subscribeActual failed");
                        npe.initCause(e);
                        throw npe;
                    }
                } catch (NullPointerException e) {
                    throw e;
                } catch (Throwable e) {
                    FatalErrors.throwIfFatal(e);
                    NullPointerException npe = new NullPointerException("subscribeActual failed");
                    npe.initCause(e);
                    throw npe;
                }
                ((BrowserFragment) host).connectivityCheck = event;
