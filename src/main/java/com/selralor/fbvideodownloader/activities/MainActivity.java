/*
 * Hosts the app's main screen: a pager of page fragments with tabs, plus a static, off-screen
 * WebView that carries a JavaScript bridge. onCreate first confirms that a WebView package is
 * installed and stops behind a dialog if none is found. It then asks for notification or storage
 * permissions, updates the rating-prompt counters and starts the billing connection along with
 * product and purchase queries. Finally it publishes itself in the static instance fields and
 * builds the hidden WebView. onNewIntent maps an incoming intent to a page index and switches the
 * pager to that page; the matching fragment then claims the intent through onReadyToHandleIntent.
 */
package com.selralor.fbvideodownloader.activities;

import F3.BillingQueryProductsTask;
import F3.BillingQueryPurchasesTask;

import app.player.BaseActivity;
import app.player.DelayedFragmentHandler;
import app.player.DialogCancelListener;
import app.player.DialogClickListener;
import app.player.ExitDialogCancelListener;
import app.player.ExitDialogClickListener;
import app.player.HiddenWebChromeClient;
import app.player.HiddenWebViewClient;
import app.player.MainStartupTask;

import app.download.ui.TabsPagerAdapter;
import app.download.ui.DialogDismissCallback;

import app.browser.PageFragment;

import app.util.AppHelper;

import app.init.AppInitializer;

import app.ads.AdConsent;
import app.ads.AdaptiveBannerAdManager;
import app.ads.InterstitialAdManager;
import app.ads.BannerAdHolder;
import app.ads.BannerRefreshRunnable;
import app.ads.AppOpenAdManager;
import app.ads.NativeAdManager;

import Q4.BillingResult;

import app.webview.WebViewPackageHelper;

import T0.ProductParamsBuilder;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import D2.PurchaseResponseHelper;

import e1.QueryProductParams;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import i1.BillingClientImpl;
import i1.BillingEventFactory;
import i1.BillingFallbackRunnable;
import i1.BillingResultConstants;
import i1.BillingServiceConnection;
import i1.ProductItem;
import i1.PurchasesListener;

import app.dialogs.RatePrompt;

import t1.BillingUtils;

import logging.Logger;

import app.crash.ErrorReporter;

import storage.AppStorage;

import app.browser.JsBridge;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.O_2;

import com.android.billingclient.api.Purchase;
import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.receivers.DeviceBootCompletedReceiver;
import com.selralor.fbvideodownloader.views.NoSwipeViewPager;
import com.google.android.gms.ads.BaseAdView;
import runners.DelayedTask;
import com.google.android.gms.internal.play_billing.zzai;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.material.tabs.TabLayout;
import com.ironsource.mediationsdk.IronSource;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import o4.ListFactory;
import o4.ReadOnlyList;
import o4.ReadOnlyListIterator;

/**
 * Receives Play Billing purchase updates, because the billing client built in onCreate is given
 * this activity as its PurchasesListener.
 */
public class MainActivity extends BaseActivity implements PurchasesListener {

    /**
     * These static fields outlive any single activity instance. currentInstance and latestInstance
     * are set only in onCreate, and only after the WebView check has passed.
     */
    public static boolean isHiddenWebViewReady = false;
    public static String hdVideoUrl;
    public static WebView hiddenWebView;
    public static MainActivity currentInstance;
    public static MainActivity latestInstance;
    public static boolean isWaitingForHdUrl = false;
    public TabLayout tabLayout;
    public AlertDialog exitDialog;
    /**
     * Page chosen for the current intent: -1 when no page claims it, 1 for a matching shared or
     * viewed link, and 2 for a content pick. onReadyToHandleIntent compares a fragment's "index"
     * argument against this value.
     */
    public int intentHandlerIndex = -1;
    public NoSwipeViewPager viewPager;
    /**
     * Cleared on every new intent and filled lazily by showExitDialog from the adapter's current
     * page.
     */
    public PageFragment currentFragment;
    public TabsPagerAdapter pagerAdapter;
    public BillingClientImpl billingClient;
    public DeviceBootCompletedReceiver bootCompleteBroadcastReceiver;

    /**
     * Needs currentInstance to be set already, because the WebView is built on it as its Context.
     * onCreate assigns it just before calling this method.
     */
    public static void initializeHiddenWebView() {
        Log.i("SelraLorAppTAG", "initializeHiddenWebView()");

        // Each call destroys and replaces the previous static WebView, so only the latest one
        // receives the bridge and clients configured below.
        if (hiddenWebView != null) {
            hiddenWebView.destroy();
        }
        hiddenWebView = new WebView(currentInstance);

        WebSettings settings = hiddenWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With LOAD_NO_CACHE, every load of the hidden view fetches the page from the network
        // instead of reusing cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Overview mode together with a wide viewport lays pages out at their full declared width,
        // as a desktop browser would.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // CookieManager is a process-wide singleton, so this setting applies to every WebView in
        // the app and not only to the hidden one.
        CookieManager.getInstance().setAcceptCookie(true);

        JsBridge jsBridge = new JsBridge();
        jsBridge.lastClickTime = 0L;
        // Page scripts in this WebView reach the bridge under the name "FacebookVideoDownloader".
        // lastClickTime starts at 0 so the bridge sees no earlier request.
        hiddenWebView.addJavascriptInterface(jsBridge, "FacebookVideoDownloader");

        // This is a desktop Windows Chrome user agent, so servers see a desktop browser instead of
        // the default Android WebView string.
        settings.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/93.0.4577.82 Safari/537.36");

        hiddenWebView.setWebChromeClient(new HiddenWebChromeClient(0));
        HiddenWebViewClient webViewClient = new HiddenWebViewClient();
        // The first page load of the hidden view is pending.
        webViewClient.loading = true;
        hiddenWebView.setWebViewClient(webViewClient);
    }

    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            return;
        }

        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Look up the installed WebView package, falling back to reflection on older systems
        PackageInfo webViewPackageInfo = null;
        PackageInfo currentWebViewPackage;
        // API 26 and later expose the loaded WebView package publicly; older systems use the
        // helper, and any reflection failure in it leaves the result null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            currentWebViewPackage = WebView.getCurrentWebViewPackage();
        } else {
            currentWebViewPackage = null;
            try {
                currentWebViewPackage = WebViewPackageHelper.getLoadedWebViewPackageInfo();
            } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            }
        }

        // Second fallback: read the package name from hidden framework classes by reflection, then
        // resolve it through PackageManager. A name that is not installed leaves
        // webViewPackageInfo null.
        if (currentWebViewPackage != null) {
            webViewPackageInfo = currentWebViewPackage;
        } else {
            String webViewPackageName;
            try {
                // API 23 and below ask WebViewFactory for the name; every later level, including
                // API 26+ when the public call returned null, asks WebViewUpdateService.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    webViewPackageName = (String) Class.forName("android.webkit.WebViewFactory")
                            .getMethod("getWebViewPackageName").invoke(null);
                } else {
                    webViewPackageName = (String) Class.forName("android.webkit.WebViewUpdateService")
                            .getMethod("getCurrentWebViewPackageName").invoke(null);
                }
            } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                webViewPackageName = null;
            }

            if (webViewPackageName != null) {
                PackageManager packageManager = getPackageManager();
                try {
                    webViewPackageInfo = packageManager.getPackageInfo(webViewPackageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }

        // Returning here skips setContentView, billing, the boot receiver and the static instance
        // fields. Later lifecycle callbacks therefore run with viewPager and the receiver still
        // null.
        if (webViewPackageInfo == null) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, 0);
            builder.setMessage(getString(R.string.webview_package_not_installed_label));
            AlertDialog.Builder positiveBuilder = builder.setPositiveButton(R.string.ok, new DialogClickListener(0, this));
            positiveBuilder.setOnCancelListener(new DialogCancelListener(0, this));
            positiveBuilder.setOnDismissListener(new DialogDismissCallback(2, this));
            positiveBuilder.show();
            return;
        }

        setContentView(R.layout.activity_main);

        viewPager = findViewById(R.id.view_pager);

        Log.i("SelraLorAppTAG", "hasStoragePermissions()");
        int sdkInt = Build.VERSION.SDK_INT;
        boolean permissionsMissing;
        // API 33+ checks only the notification permission, API 30 to 32 only read storage, and
        // lower levels need both write and read storage. Missing either one triggers the request.
        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            permissionsMissing = ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED;
        } else if (sdkInt >= Build.VERSION_CODES.R) {
            permissionsMissing = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED;
        } else {
            permissionsMissing = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED;
        }
        if (permissionsMissing) {
            Log.i("SelraLorAppTAG", "requestStoragePermissions()");
            // The request codes differ between the API 33 branch and the older branches, so
            // permission results can be told apart. API 30 to 32 ask for read storage.
            if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissions(AppStorage.api33Permissions, 9963);
            } else if (sdkInt >= Build.VERSION_CODES.R) {
                requestPermissions(AppStorage.api30Permissions, 9962);
            } else if (sdkInt < Build.VERSION_CODES.R) {
                requestPermissions(AppStorage.legacyPermissions, 9962);
            }
        }

        // Runs on its own thread, in parallel with the rest of onCreate.
        new Thread(new MainStartupTask(this, 1)).start();

        AppInitializer.getInstance(getApplicationContext()).ratePrompt = new RatePrompt(23);

        // Rate prompt: shown after enough launches and days, or enough events
        if (!app.webview2.ProductParamsBuilder.isRemoveAds(this)) {
            boolean alwaysShowRate = getResources().getBoolean(R.bool.SHOW_RATE);

            String key = getPackageName() + ".appirater";
            SharedPreferences prefs = getSharedPreferences(key, MODE_PRIVATE);

            // Because && binds tighter than ||, this reads as alwaysShowRate || (!dontshow &&
            // !rateclicked). A user who declined or already rated is skipped unless SHOW_RATE is
            // set.
            if (alwaysShowRate || !prefs.getBoolean("dontshow", false) && !prefs.getBoolean("rateclicked", false)) {
                SharedPreferences.Editor editor = prefs.edit();

                // With SHOW_RATE set, the prompt appears on every launch and the editor is never
                // applied, so no counter changes.
                if (alwaysShowRate) {
                    RatePrompt.show(this);
                } else {
                    long launch_count = prefs.getLong("launch_count", 0);
                    long event_count = prefs.getLong("event_count", 0);
                    long date_firstlaunch = prefs.getLong("date_firstlaunch", 0);
                    long date_reminder_pressed = prefs.getLong("date_reminder_pressed", 0);

                    try {
                        int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                        prefs.getInt("versioncode", 0);
                        editor.putInt("versioncode", versionCode);
                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(e);
                    }
                    // Each launch that reaches this branch adds one to the stored count. The
                    // editor is applied at the end whether or not the prompt appears.
                    launch_count++;
                    editor.putLong("launch_count", launch_count);

                    // A first-launch date of 0 means it is unset, so it is recorded once and never
                    // overwritten.
                    if (date_firstlaunch == 0) {
                        date_firstlaunch = System.currentTimeMillis();
                        editor.putLong("date_firstlaunch", date_firstlaunch);
                    }
                    if (launch_count >= getResources().getInteger(R.integer.minLaunchesUntilPrompt)) {
                        // daysBeforeReminding * 86400 is computed as an int and only then widened
                        // by 1000L; this stays within int for day counts under 24,855. For
                        // example, 3 days gives 259,200 * 1000 = 259,200,000 ms.
                        long threshold = getResources().getInteger(R.integer.daysBeforeReminding) * 86400 * 1000L;

                        // The prompt is due once enough launches have happened and either the day
                        // threshold has passed since the first launch or the recorded events reach
                        // eventsUntilPrompt.
                        if ((System.currentTimeMillis() >= (date_firstlaunch + threshold)) ||
                                (event_count >= getResources().getInteger(R.integer.eventsUntilPrompt))) {

                            // A reminder time of 0 means the user never asked to be reminded, so
                            // the prompt shows at once. Otherwise it waits
                            // timeBeforeRemindingInDays after that press.
                            if (date_reminder_pressed == 0) {
                                RatePrompt.show(this);

                            } else {
                                threshold = getResources().getInteger(R.integer.timeBeforeRemindingInDays) * 86400 * 1000L;

                                if (System.currentTimeMillis() >= (threshold + date_reminder_pressed)) {
                                    RatePrompt.show(this);
                                }
                            }

                        }
                    }

                    // apply() writes the preferences asynchronously; the launch count and version
                    // code are saved even when no prompt is shown.
                    editor.apply();
                }
            }
        }

        Log.i("SelraLorAppTAG", "initializeInAppBilling()");
        Log.i("SelraLorAppTAG", "initializeBillingClientInstance()");
        PurchaseResponseHelper purchaseResponseHelper = new PurchaseResponseHelper(12);
        O_2 billingParams = new O_2();
        // Passing this activity as the listener routes purchase updates to onPurchasesUpdated.
        this.billingClient = new BillingClientImpl(billingParams, this, purchaseResponseHelper);

        Log.i("SelraLorAppTAG", "establishConnectionToGooglePlay()");
        BillingClientImpl client = this.billingClient;
        BillingUtils setupListener = new BillingUtils(24);
        // Connection states as used below: 1 means a bind is in progress, 3 means the client is
        // closed, and any other state that is not ready starts a new bind.
        if (client.isReady()) {
            zzb.d("BillingClient", "Service connection is valid. No need to re-initialize.");
            client.logSuccess(BillingEventFactory.createSuccessEvent(6));
            BillingUtils.onSetupResult(BillingResultConstants.OK);
        } else if (client.connectionState == 1) {
            zzb.e("BillingClient", "Client is already in the process of connecting to billing service.");
            BillingResult result = BillingResultConstants.CLIENT_CONNECTING;
            client.logFailure(BillingEventFactory.createFailureEvent(37, 6, result));
            BillingUtils.onSetupResult(result);
        } else if (client.connectionState == 3) {
            zzb.e("BillingClient",
                    "Client was already closed and can't be reused. Please create another instance.");
            BillingResult result = BillingResultConstants.SERVICE_DISCONNECTED;
            client.logFailure(BillingEventFactory.createFailureEvent(38, 6, result));
            BillingUtils.onSetupResult(result);
        } else {
            // The state is set to connecting before binding, so a second setup attempt made
            // meanwhile reports CLIENT_CONNECTING instead of binding twice.
            client.connectionState = 1;
            zzb.d("BillingClient", "Starting in-app billing setup.");
            client.serviceConnection = new BillingServiceConnection(client, setupListener);
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            List<ResolveInfo> services = client.context.getPackageManager().queryIntentServices(serviceIntent, 0);
            // The failure code starts at 41, which covers no resolved service. It becomes 1 when
            // the service info is null, 40 when the package is not com.android.vending or the name
            // is null, and 39 when bindService refuses.
            int errorCode = 41;
            boolean bound = false;
            if (services != null && !services.isEmpty()) {
                ServiceInfo serviceInfo = services.get(0).serviceInfo;
                if (serviceInfo != null) {
                    String packageName = serviceInfo.packageName;
                    String serviceName = serviceInfo.name;
                    if ("com.android.vending".equals(packageName) && serviceName != null) {
                        ComponentName componentName = new ComponentName(packageName, serviceName);
                        Intent bindIntent = new Intent(serviceIntent);
                        bindIntent.setComponent(componentName);
                        bindIntent.putExtra("playBillingLibraryVersion", client.libraryVersion);
                        // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if needed.
                        // A true result means the bind was accepted; the setup result then comes
                        // later through BillingServiceConnection.
                        if (client.context.bindService(bindIntent, client.serviceConnection, 1)) {
                            zzb.d("BillingClient", "Service was bonded successfully.");
                            bound = true;
                        } else {
                            zzb.e("BillingClient", "Connection to Billing service is blocked.");
                            errorCode = 39;
                        }
                    } else {
                        zzb.e("BillingClient", "The device doesn't have valid Play Store.");
                        errorCode = 40;
                    }
                } else {
                    errorCode = 1;
                }
            }
            if (!bound) {
                // The state goes back to 0 so that a later setup can try to bind again. Any
                // failure is reported to onSetupResult as BILLING_UNAVAILABLE.
                client.connectionState = 0;
                zzb.d("BillingClient", "Billing service unavailable on device.");
                BillingResult result = BillingResultConstants.BILLING_UNAVAILABLE;
                client.logFailure(BillingEventFactory.createFailureEvent(errorCode, 6, result));
                BillingUtils.onSetupResult(result);
            }
        }

        // The product query does not wait for the connection started above. If the client is not
        // ready yet, the query reports SERVICE_DISCONNECTED with an empty list.
        ProductParamsBuilder productParamsBuilder = new ProductParamsBuilder(29, false);
        ReadOnlyList productList = ListFactory.of(new ProductItem());
        // An empty product list throws. Each item is counted as type "subs", so the type set has
        // one entry and the mixed-type check passes.
        if (productList == null || productList.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        HashSet<String> productTypes = new HashSet<>();
        ReadOnlyListIterator productIterator = productList.listIterator(0);
        while (productIterator.hasNext()) {
            productIterator.next();
            productTypes.add("subs");
        }
        if (productTypes.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        productParamsBuilder.productList = zzai.n(productList);
        QueryProductParams queryProductParams = new QueryProductParams(productParamsBuilder);

        BillingClientImpl productClient = this.billingClient;
        PurchaseResponseHelper productDetailsListener = new PurchaseResponseHelper(13);
        if (!productClient.isReady()) {
            BillingResult result = BillingResultConstants.SERVICE_DISCONNECTED;
            productClient.logFailure(BillingEventFactory.createFailureEvent(2, 7, result));
            PurchaseResponseHelper.handleProductDetails(result, new ArrayList<>());
        } else if (!productClient.productDetailsSupported) {
            zzb.e("BillingClient", "Querying product details is not supported.");
            BillingResult result = BillingResultConstants.FEATURE_NOT_SUPPORTED;
            productClient.logFailure(BillingEventFactory.createFailureEvent(20, 7, result));
            PurchaseResponseHelper.handleProductDetails(result, new ArrayList<>());
        } else if (productClient.executeAsync(new BillingQueryProductsTask(productClient, queryProductParams, productDetailsListener),
                new BillingFallbackRunnable(productClient, productDetailsListener, 1),
                Looper.myLooper() == null ? productClient.uiHandler : new Handler(Looper.myLooper())) == null) {
            BillingResult result;
            // A null return from executeAsync counts as failure: states 0 and 3 report
            // SERVICE_DISCONNECTED, and any other state reports INTERNAL_ERROR.
            if (productClient.connectionState != 0 && productClient.connectionState != 3) {
                result = BillingResultConstants.INTERNAL_ERROR;
            } else {
                result = BillingResultConstants.SERVICE_DISCONNECTED;
            }
            productClient.logFailure(BillingEventFactory.createFailureEvent(25, 7, result));
            PurchaseResponseHelper.handleProductDetails(result, new ArrayList<>());
        }

        Log.i("SelraLorAppTAG", "pullActivePurchasesOwnedByUser()");
        // The purchase query follows the same ready, type and executeAsync steps as the product
        // query, and logs its failures under event type 9 instead of 7.
        BillingClientImpl purchasesClient = this.billingClient;
        PurchaseResponseHelper purchasesListener = new PurchaseResponseHelper(14);
        if (!purchasesClient.isReady()) {
            BillingResult result = BillingResultConstants.SERVICE_DISCONNECTED;
            purchasesClient.logFailure(BillingEventFactory.createFailureEvent(2, 9, result));
            PurchaseResponseHelper.handlePurchases(result, com.google.android.gms.internal.play_billing.e_2.e);
        } else if (TextUtils.isEmpty("subs")) {
            zzb.e("BillingClient", "Please provide a valid product type.");
            BillingResult result = BillingResultConstants.INVALID_PRODUCT_TYPE;
            purchasesClient.logFailure(BillingEventFactory.createFailureEvent(50, 9, result));
            PurchaseResponseHelper.handlePurchases(result, com.google.android.gms.internal.play_billing.e_2.e);
        } else if (purchasesClient.executeAsync(new BillingQueryPurchasesTask(purchasesClient, purchasesListener),
                new BillingFallbackRunnable(purchasesClient, purchasesListener, 0),
                Looper.myLooper() == null ? purchasesClient.uiHandler : new Handler(Looper.myLooper())) == null) {
            BillingResult result;
            if (purchasesClient.connectionState != 0 && purchasesClient.connectionState != 3) {
                result = BillingResultConstants.INTERNAL_ERROR;
            } else {
                result = BillingResultConstants.SERVICE_DISCONNECTED;
            }
            purchasesClient.logFailure(BillingEventFactory.createFailureEvent(25, 9, result));
            PurchaseResponseHelper.handlePurchases(result, com.google.android.gms.internal.play_billing.e_2.e);
        }

        {
            // Registered at runtime on this activity and unregistered in onDestroy, so it receives
            // broadcasts only while the activity exists.
            bootCompleteBroadcastReceiver = new DeviceBootCompletedReceiver();
            final IntentFilter bootFilter = new IntentFilter(Intent.ACTION_BOOT_COMPLETED);
            registerReceiver(bootCompleteBroadcastReceiver, bootFilter);
        }

        // Both static fields must be set before initializeHiddenWebView, which builds its WebView
        // on currentInstance.
        currentInstance = this;
        latestInstance = this;
        initializeHiddenWebView();

        // This executor is created for a single task and shut down at once, so its thread ends
        // when the task is done.
        ExecutorService initExecutor = Executors.newSingleThreadScheduledExecutor();
        initExecutor.execute(new MainStartupTask(this, 0));
        initExecutor.shutdown();
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List list) {
        Log.i("SelraLorAppTAG", "onPurchasesUpdated()");

        int responseCode = billingResult.responseCode;
        if (responseCode == 0 && list != null) {
            Log.i("SelraLorAppTAG", "onPurchasesUpdated() -> (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) = true");
            for (Object purchase : list) {
                Log.i("SelraLorAppTAG", "onPurchasesUpdated() -> Purchase = " + (Purchase) purchase);
            }
        } else if (responseCode == 1) {
            Log.i("SelraLorAppTAG", "onPurchasesUpdated() -> (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) = true");
        } else {
            Log.i("SelraLorAppTAG", "onPurchasesUpdated() -> else -> any other error codes");
        }
    }

    /**
     * Checks run in a fixed order: a shared plain-text link, then the incoming_video extra, then a
     * VIEW URI, then a content pick. The first match wins and -1 means no page claims the intent.
     */
    public final int getIntentHandlerIndex(Intent intent) {
        if (intent == null) {
            return -1;
        }

        String action = intent.getAction();
        String type = intent.getType();

        // A SEND whose text fails the URL checks does not return here; it falls through to the
        // later checks.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String url = intent.getStringExtra(Intent.EXTRA_TEXT);

                if (url != null) {
                    Log.i("SelraLorAppTAG", "MainActivity.getIntentHandlerIndex()-> url = " + url);

                    if (AppHelper.isVideoUrl(url) || AppHelper.isFacebookUrl(url)) {
                        Log.i("SelraLorAppTAG", "MainActivity.getIntentHandlerIndex()-> HelperClass.isVideoUrl(url) || HelperClass.containsFacebookPrefix(url) = 1");
                        return 1;
                    }
                }
            }
        }

        // The extra's key is this string resource's value, so the sender must use the same text as
        // the key.
        String incomingVideo = intent.getStringExtra(getString(R.string.incoming_video));

        if (incomingVideo != null) {
            Log.i("SelraLorAppTAG", "MainActivity.getIntentHandlerIndex()-> incomingVideoLink = " + incomingVideo);

            if (AppHelper.isFacebookUrl(incomingVideo)) {
                Log.i("SelraLorAppTAG", "MainActivity.onCreate() -> getIntentHandlerIndex() -> incomingVideoLink = " + incomingVideo);
                return 1;
            }
        }

        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();

            if (data != null) {
                String postUrl;
                try {
                    postUrl = new URL(data.getScheme(), data.getHost(), data.getPath()).toString();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    ErrorReporter.getInstance().report(e);
                    postUrl = null;
                }

                if (postUrl != null &&
                        (AppHelper.isVideoUrl(postUrl) || AppHelper.isFacebookUrl(postUrl))) {

                    return 1;
                }
            }
        }

        if (Intent.ACTION_GET_CONTENT.equals(action) && type != null) {
            if ("*/*".equals(type)) {
                return 2;
            }
        }

        return -1;
    }

    /**
     * Returns -1 both when the pager is null and when reading it throws.
     */
    public final int getSelectedPageIndex() {
        try {
            if (viewPager != null) {
                return viewPager.getCurrentItem();
            }
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SelraLorAppTAG", "getSelectedPageIndex() -> Exception = " + e);
            ErrorReporter.getInstance().report(e);
        }

        return -1;
    }

    public final boolean onReadyToHandleIntent(PageFragment pageFragment) {
        // The default of -2 means a fragment without an "index" argument never matches, even while
        // intentHandlerIndex is -1.
        int index = pageFragment.getArguments().getInt("index", -2);
        if (intentHandlerIndex != index) {
            return false;
        }

        Logger.warn("currentFragment us null inside onReadyToHandleIntent", ErrorReporter.getInstance());

        NoSwipeViewPager pager = viewPager;

        // Assumes viewPager is set. The handover runs 200 ms later on the pager's message queue,
        // and true tells the caller that this fragment's page is the one chosen for the intent.
        pager.postDelayed(new DelayedFragmentHandler(this, index, pageFragment, 0), 200L);

        return true;
    }

    public final void showExitDialog() {
        if (isFinishing()) return;

        View layout = getLayoutInflater().inflate(R.layout.exit_popup_layout, null);
        layout.findViewById(R.id.iv_exit_popup_icon).setOnClickListener(new ExitDialogClickListener(0, this));

        // Checked again after inflating, so no dialog is built if the activity started finishing
        // in the meantime.
        if (isFinishing()) return;

        try {
            // Before any intent was handled, the page shown now is the current one.
            if (currentFragment == null) {
                currentFragment = pagerAdapter.getCurrentFragment(viewPager);
            }
            // The page's own dialogs are closed before the exit dialog appears. Any exception
            // here, such as a null adapter, is reported, and then no dialog is shown.
            currentFragment.dismissDialogs();

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, 0);
            builder.setIcon(R.drawable.ic_launcher);
            MaterialAlertDialogBuilder dialogBuilder = builder
                    .setView(layout)
                    .setMessage(getString(R.string.app_popup_exit_message))
                    .setPositiveButton(R.string.app_popup_exit_positive, new DialogClickListener(1, this));
            dialogBuilder.setNegativeButton(getString(R.string.app_popup_exit_negative), new ExitDialogCancelListener(0));

            // Kept so that onNewIntent can dismiss it and onDestroy can cancel it.
            exitDialog = dialogBuilder.show();
        } catch (Exception e) {
            Log.e("SelraLorAppTAG", "showExitDialog() -> exception = " + e);
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        }
    }

    @Override
    public final void onBackPressed() {
        try {
            // Any failure in resolving the page or going back, including a null adapter or pager,
            // is treated as "nothing to go back to": the exit dialog and a rating request follow.
            pagerAdapter.getCurrentFragment(viewPager).onBackPressed();
        } catch (Exception e) {
            // super.onBackPressed is never called, so this method does not finish the activity by
            // itself; the exit dialog decides that.
            ErrorReporter.getInstance().report(e);

            if (!isFinishing()) {
                showExitDialog();
                InterstitialAdManager.getInstance(this).loadAd(this);
            }
        }
    }

    @Override
    public final void onDestroy() {
        final Dialog d = exitDialog;
        // Canceling here keeps the dialog's window from staying attached to the destroyed
        // activity.
        if (d != null) d.cancel();

        try {
            // unregisterReceiver throws when the receiver is not registered, so the call sits in a
            // try and a failure is only logged.
            final DeviceBootCompletedReceiver receiver = bootCompleteBroadcastReceiver;
            if (receiver != null) {
                unregisterReceiver(receiver);

                Log.i("SelraLorAppTAG", "unregisterBootCompleteReceiver()-> (bootCompleteBroadcastReceiver != null)");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SelraLorAppTAG", "unregisterBootCompleteReceiver() -> e = " + e);
        }

        {
            AdConsent adConsent = AdConsent.getInstance(this);

            // Clears pending handler messages on the shared ad and rating
            // singletons, so they stop calling back into this activity after it is gone.
            AppOpenAdManager manager = AppOpenAdManager.getInstance(adConsent.context);
            // The managers are singletons reached through AdConsent's context, so clearing their
            // handlers with a null token drops every pending callback and message.
            manager.mainHandler.removeCallbacksAndMessages(null);

            InterstitialAdManager interstitialAdManager = InterstitialAdManager.getInstance(adConsent.context);
            interstitialAdManager.mainHandler.removeCallbacksAndMessages(null);

            NativeAdManager nativeAdManager = NativeAdManager.getInstance(adConsent.context);
            nativeAdManager.mainHandler.removeCallbacksAndMessages(null);

            Log.i("SelraLorAppTAG", "NativeAdvancedAdManager.destroyAll() -> called");

            // Every native ad unit is destroyed, and then the map is cleared so no native ad state
            // carries over to a new activity.
            HashMap map = nativeAdManager.adStates;
            for (String adUnitId : (Set<String>) map.keySet()) {
                nativeAdManager.destroyAd(adUnitId);
            }

            map.clear();

            AdaptiveBannerAdManager bannerAdManager = AdaptiveBannerAdManager.getInstance(adConsent.context);
            bannerAdManager.mainHandler.removeCallbacksAndMessages(null);

            Log.i("SelraLorAppTAG", "AdaptiveBannerAdManager.destroyAll()");

            HashMap holders = bannerAdManager.adStates;
            for (String adUnitId : (Set<String>) holders.keySet()) {
                Log.i("SelraLorAppTAG", "AdaptiveBannerAdManager.destroy() -> " + adUnitId);

                // For each unit, the timer is canceled, the display-check runnable is removed, and
                // the ad view is destroyed with errors ignored. The state is then reset to not
                // displayed and not loading, with zero retries and the 5000 ms starting retry
                // delay.
                BannerAdHolder state = bannerAdManager.getState(adUnitId);

                bannerAdManager.cancelDisplayCheckTimer(adUnitId);

                BannerAdHolder holder = bannerAdManager.getState(adUnitId);
                BannerRefreshRunnable refreshRunnable = holder.displayCheckTask;
                if (refreshRunnable != null) {
                    holder.displayCheckHandler.removeCallbacks(refreshRunnable);
                    holder.displayCheckTask = null;
                }

                BaseAdView adView = state.adView;
                if (adView != null) {
                    try {
                        adView.destroy();
                    } catch (Exception e) {
                    }
                    state.adView = null;
                }

                state.displayed = false;
                state.loading = false;
                state.retryCount = 0;
                state.retryDelayMs = 5000L;
            }

            holders.clear();
            // Runs after every manager has been cleared, and super.onDestroy comes last.
            adConsent.release();
        }

        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A null intent is reported and counted as a significant event, and nothing else happens.
        if (intent == null) {
            ErrorReporter.getInstance().report(new Exception("intent is null"));
            InterstitialAdManager.getInstance(this);
            InterstitialAdManager.countSignificantEvent();
            return;
        }

        InterstitialAdManager.getInstance(this);
        InterstitialAdManager.maybeShowInterstitial(this);

        int intentFlags = intent.getFlags();
        // An intent replayed from Recents resets the index and is not stored, so an old share is
        // not handled again.
        if ((intentFlags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            intentHandlerIndex = -1;
            return;
        }

        // Stored so that later getIntent() calls, such as the delayed handover, see this intent
        // and not the launch intent.
        setIntent(intent);
        intentHandlerIndex = getIntentHandlerIndex(intent);

        AppCompatDialog exitDialog = this.exitDialog;
        if (exitDialog != null) {
            exitDialog.dismiss();
        }

        // Cleared so that showExitDialog looks up the page again after the switch below.
        currentFragment = null;

        NoSwipeViewPager vp = viewPager;

        if (vp == null) {
            Logger.warn("ViewPager is null", ErrorReporter.getInstance());
            return;
        }

        int index = intentHandlerIndex;

        // -1 reselects the page already shown; any other index, 1 or 2, moves the pager to that
        // page.
        switch (index) {
            case -1:
                vp.setCurrentItem(vp.getCurrentItem());
                break;
            default:
                vp.setCurrentItem(index);
                break;
        }

        Runnable handOver = new DelayedTask(13, this, intent, false);
        // Posted to the pager's queue, so it runs on a later pass of the main loop, after this
        // method returns.
        viewPager.post(handOver);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The Up/home button opens the exit dialog. Other items return false and fall back to
        // default handling.
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                showExitDialog();
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void onPause() {
        // IronSource gets the lifecycle call first, then every banner view is paused with its
        // errors ignored, and super.onPause comes last.
        IronSource.onPause(this);

        for (BannerAdHolder holder : (Collection<BannerAdHolder>) AdaptiveBannerAdManager.getInstance(this).adStates.values()) {
            BaseAdView adView = holder.adView;
            if (adView != null) {
                try {
                    adView.pause();
                } catch (Exception e) {
                }
            }
        }

        super.onPause();

        Log.i("SelraLorAppTAG", "MainActivity.onPause()");
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }

        // Restores the pager from the "viewPagerState" key written in onSaveInstanceState. A
        // failure in super is reported and ignored, so the pager is still restored.
        Parcelable pagerState = savedInstanceState.getParcelable("viewPagerState");
        if (pagerState == null) return;

        final NoSwipeViewPager vp = viewPager;
        if (vp == null) return;

        vp.onRestoreInstanceState(pagerState);
    }

    @Override
    public final void onResume() {
        super.onResume();

        Log.i("SelraLorAppTAG", "MainActivity.onResume()");

        IronSource.onResume(this);

        // An interstitial is loaded on the first resume of a session or when a reload was
        // requested. The flags are updated so the next resume skips loading unless needsReload is
        // set again.
        if (!AdConsent.sessionStarted || AdConsent.needsReload) {
            InterstitialAdManager.getInstance(this).loadAd(this);
            AdConsent.sessionStarted = true;
            AdConsent.needsReload = false;
        }

        for (BannerAdHolder holder : (Collection<BannerAdHolder>) AdaptiveBannerAdManager.getInstance(this).adStates.values()) {
            BaseAdView adView = holder.adView;
            if (adView == null) {
                continue;
            }

            try {
                adView.resume();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        try {
            // Saved before super; a failure, such as a null pager after onCreate stopped early, is
            // reported and super still runs.
            outState.putParcelable("viewPagerState", viewPager.onSaveInstanceState());
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        try {
            // Same as the single-bundle overload, used when the activity saves persistable state.
            outState.putParcelable("viewPagerState", viewPager.onSaveInstanceState());
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }

        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        try {
            super.onRestoreInstanceState(savedInstanceState, persistentState);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }

        // Unlike the single-bundle overload, this one checks the bundle for null before reading
        // the pager state.
        if (savedInstanceState == null) return;

        Parcelable pagerState = savedInstanceState.getParcelable("viewPagerState");
        if (pagerState == null) return;

        final NoSwipeViewPager vp = viewPager;
        if (vp == null) return;

        vp.onRestoreInstanceState(pagerState);
    }
}
