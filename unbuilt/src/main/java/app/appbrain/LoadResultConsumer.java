/*
 * Receives the result of a banner load step and installs the outcome into the shared
 * BannerViewController. With type 0 it gets the network decision. If the network is allowed, a
 * random draw either loads a banner through the shared BannerCache via a BannerLoadConsumer
 * wrapping the controller's resultConsumer, or builds a DefaultBanner at once. If it is not
 * allowed, the banner is cleared. Other types receive a BannerFactory and fall back to a
 * DefaultBanner on null. Each path that finishes here calls refresh, notifyChanged and setReady,
 * then clears loading, in that order.
 */
package app.appbrain;

import android.content.Context;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import api.BannerView;
import cache.BannerCache;
import util.ResultCallback;
import views.ViewRef;

/**
 * Type 0 takes the Boolean from SampledCallback. Any other type takes the loaded BannerFactory or
 * null.
 */
public final class LoadResultConsumer implements ResultCallback {
    public final int type;
    public final BannerViewController controller;

    public LoadResultConsumer(BannerViewController controller, int type) {
        this.type = type;
        this.controller = controller;
    }

    @Override
    public final void accept(Object result) {
        BannerViewController controller = this.controller;
        switch (type) {
            // Type 0 expects a non-null Boolean; unboxing below throws on null.
            case 0:
            {
                ViewRef viewRef = controller.viewRef;
                BannerOptions dataOrClient = controller.options;
                boolean withNetwork = (Boolean) result;
                if (withNetwork) {
                    int p;
                    // Edit mode never takes the cache path, so layout previews always get a
                    // DefaultBanner.
                    if (!((BannerView) viewRef.view).isInEditMode()) {
                        double val = RemoteConfig.getDouble("nbp", 0.05);
                        // p is 1 with probability val; with the default 0.05, about one load in
                        // twenty goes through the cache.
                        p = Math.random() < val ? 1 : 0;
                    } else {
                        p = 0;
                    }
                    Context context = ((BannerView) viewRef.view).getContext();
                    // Both banner paths below use this light device-default themed context rather
                    // than the raw view context.
                    ContextThemeWrapper themed = new ContextThemeWrapper(context,
                            android.R.style.Theme_DeviceDefault_Light);
                    if (p != 0) {
                        LoadResultConsumer consumerRef = controller.resultConsumer;
                        // A missing adId gives a null id in the cache key, so such banners share
                        // entries per site alone.
                        Integer integer = dataOrClient.adId != null ? dataOrClient.adId.id : null;
                        // The shared cache is created on first use.
                        if (BannerCache.instance == null) {
                            BannerCache.instance = new BannerCache();
                        }
                        BannerCache c = BannerCache.instance;
                        String site = dataOrClient.site;
                        BannerLoadConsumer consumer = new BannerLoadConsumer(consumerRef, themed, dataOrClient);
                        HashMap valueMap = c.pending;
                        CacheKey key = new CacheKey(site, integer);
                        CacheEntry m = (CacheEntry) c.entries.get(key);
                        // A cached entry is reused only while its expiry, in elapsedRealtime
                        // milliseconds, is still ahead; an expired entry falls through to a
                        // reload.
                        if ((m != null) && m.expiresAt > SystemClock.elapsedRealtime()) {
                            consumer.accept(m.value);
                        } else {
                            // callers waiting for the same key share a single load
                            boolean isLoading = valueMap.containsKey(key);
                            List j = (List) valueMap.get(key);
                            if (j == null) {
                                j = new ArrayList();
                                valueMap.put(key, j);
                            }
                            j.add(consumer);
                            // Only the first waiter for a key starts a CacheLoadTask; later
                            // waiters are just appended to the same list.
                            if (!isLoading) {
                                SystemClock.elapsedRealtime();
                                new CacheLoadTask(c, key).execute(new Void[0]);
                            }
                        }
                    } else {
                        // A freshly built DefaultBanner is installed here, so setReady receives
                        // true on this path.
                        controller.banner = new DefaultBanner(themed, dataOrClient);
                        controller.refresh();
                        controller.notifyChanged();
                        dataOrClient.setReady(controller.banner != null);
                        controller.loading = false;
                    }
                } else {
                    // Network not allowed: no banner is installed and setReady receives false.
                    controller.banner = null;
                    controller.refresh();
                    controller.notifyChanged();
                    dataOrClient.setReady(controller.banner != null);
                    controller.loading = false;
                }
                return;
            }
            default:
            {
                BannerFactory result1 = (BannerFactory) result;
                // A null factory is replaced by a DefaultBanner built with the view's unthemed
                // context, so the banner is never null after this branch.
                if (result1 == null) {
                    Context applicationContext1 = ((BannerView) controller.viewRef.view).getContext();
                    BannerOptions dataOrClient1 = controller.options;
                    result1 = new DefaultBanner(applicationContext1, dataOrClient1);
                }
                controller.banner = result1;

                controller.refresh();
                controller.notifyChanged();
                controller.options.setReady(controller.banner != null);
                controller.loading = false;
                return;
            }
        }
    }
}
