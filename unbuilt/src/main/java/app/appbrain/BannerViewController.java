/*
 * Sizes a BannerView, fills it with a view from its BannerFactory and starts ad loading once.
 * onAdSizeChanged computes the measured size from the width and height themes and the parent's
 * measure specs. It then reaches updateSize, through layoutRunnable or directly in edit mode, and
 * updateSize rebuilds the child view through updateView only when the size changed. onAdFailed
 * runs the one-time start sequence. reportImpression logs one sample event once a view, a factory
 * and a showing container all exist.
 */
package app.appbrain;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import app.callbacks2.AdTheme;
import app.callbacks2.BannerView;
import app.glue.TaggedHolder;
import com.google.android.gms.internal.ads.Qa;
import D0.TimeoutRunnable;
import o1.AdsBridge;
import o1.AdsLog;
import o1.RemoteSettings;

public final class BannerViewController implements AdEventListener {
  public final TimeoutRunnable layoutRunnable = new TimeoutRunnable(27, this);
  public final TaggedHolder container;
  public final BannerOptions settings;
  /**
   * Guards onAdFailed against re-entry; the code here clears it only on the already-started path.
   */
  public boolean loading;
  /**
   * Set on the first pass through onAdFailed and never cleared here, so the start sequence runs
   * once.
   */
  public boolean started;
  public BannerFactory ad;
  public Qa adResult;
  /**
   * Both start at 0, so a first measurement of 0×0 does not trigger updateView.
   */
  public int cachedWidth;
  public int cachedHeight;
  /**
   * Keeps the sample event to one per controller.
   */
  public boolean reported;
  public final LoadResultConsumer sizeListener = new LoadResultConsumer(this, 1);

  public BannerViewController(TaggedHolder taggedHolder, BannerOptions options) {
    container = taggedHolder;
    settings = options;
    if (((BannerView) container.target).isInEditMode()) {
      Resources resources = ((BannerView) container.target).getContext().getResources();
      if (resources != null) {
        AdsLog.density = resources.getDisplayMetrics().density;
      }
    }
  }

  @Override
  public void onAdLoaded() {
    if (this.started) {
      reportImpression();
    } else if (this.container.isAdShowing() || ((BannerView) this.container.target).isInEditMode()) {
      this.onAdFailed();
    }
  }

  @Override
  public void onAdClosed() {
    Qa result = this.adResult;
    if (result != null) {
      result.j();
    }
  }

  @Override
  public void onAdClicked() {
    Qa result = this.adResult;
    if (result != null) {
      result.p();
    }
  }

  @Override
  public void onAdFailed() {
    if (this.loading) {
      return;
    }
    this.loading = true;
    if (this.started) {
      this.reportImpression();
      this.settings.reportLoaded(this.ad != null);
      this.loading = false;
      return;
    }
    this.started = true;
    LoadResultConsumer consumer = new LoadResultConsumer(this, 0);
    // Edit mode and forced flags skip sampling and accept TRUE directly; a remote sampling value
    // of -1 accepts FALSE without running SampledCallback.
    if (!((BannerView) this.container.target).isInEditMode() && !SdkInitializer.flags.isForced()) {
      int sampling = ((Integer) RemoteSettings.bannerSampling.get()).intValue();
      if (sampling == -1) {
        consumer.accept(Boolean.FALSE);
        return;
      }
      SampledCallback callback = new SampledCallback(this, consumer);
      callback.execute(new Void[0]);
      return;
    }
    consumer.accept(Boolean.TRUE);
  }

  public void updateSize() {
    TaggedHolder taggedHolder = this.container;
    int width = ((BannerView) taggedHolder.target).getMeasuredWidth();
    int height = ((BannerView) taggedHolder.target).getMeasuredHeight();
    // Comparing with the cached size avoids rebuilding the ad view on every layout pass whose
    // dimensions have not changed.
    if (this.cachedWidth != width || this.cachedHeight != height) {
      this.cachedWidth = width;
      this.cachedHeight = height;
      this.updateView();
    }
  }

  public void updateView() {
    BannerFactory factory = this.ad;
    Qa result = factory == null ? null : factory.createAdView(this.cachedWidth, this.cachedHeight);
    this.adResult = result;

    BannerView bannerView;
    bannerView = (BannerView) this.container.target;
    if (result == null) {
      bannerView.removeAllViews();
    } else {
      // The result's b field is added as a child sized exactly to the cached dimensions; a null b
      // leaves the banner empty.
      View adView = (View) result.b;
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.cachedWidth, this.cachedHeight);
      bannerView.removeAllViews();
      if (adView != null) {
        bannerView.addView(adView, layoutParams);
      }
    }
  }

  public void reportImpression() {
    if (!this.reported && this.ad != null && this.adResult != null && this.container.isAdShowing() && !((BannerView) this.container.target).isInEditMode()) {
      this.reported = true;
      InterstitialThrottle.INSTANCE.maybeLogEvent((String) this.adResult.c, "bcsample");
    }
  }

  @Override
  public void onAdSizeChanged(int widthSpec, int heightSpec) {
    int height;
    int width;
    TaggedHolder taggedHolder = this.container;
    View view = (BannerView) taggedHolder.target;
    BannerView banner = (BannerView) taggedHolder.target;
    Context context = view.getContext();
    AdTheme adTheme = this.settings.widthSize;
    AdTheme responsive = AdTheme.RESPONSIVE;
    AdTheme standard = AdTheme.STANDARD;
    AdTheme large = AdTheme.LARGE;
    // A responsive theme is resolved to large or standard by screen size before a width is chosen.
    if (adTheme == responsive) {
      adTheme = AdsBridge.isLargeScreen(context) ? AdTheme.LARGE : AdTheme.STANDARD;
    }
    switch (adTheme) {
      // Unknown themes are logged and fall through to the standard width.
      default: {
        AdsLog.warn("Non resolved banner size: " + adTheme);
      }
      case STANDARD: {
        width = AdsLog.dpToPx(320.0f);
        break;
      }
      case LARGE: {
        width = AdsLog.dpToPx(480.0f);
        break;
      }
      case RESPONSIVE: {
        width = 10 * AdsLog.dpToPx(480.0f);
      }
    }
    int widthMode = View.MeasureSpec.getMode(widthSpec);
    int widthSize = View.MeasureSpec.getSize(widthSpec);
    // 1073741824 is MeasureSpec.EXACTLY and Integer.MIN_VALUE is AT_MOST. Exact takes the spec
    // size, at-most caps the preferred width, and any other mode uses the preferred width. At
    // density 2, a standard width of 640 px under AT_MOST 500 gives 500.
    int measuredWidth = widthMode != 1073741824 ? (widthMode == Integer.MIN_VALUE ? Math.min(widthSize, width) : width) : widthSize;
    context = banner.getContext();
    adTheme = this.settings.heightSize;
    if (adTheme == responsive) {
      adTheme = AdsBridge.isLargeScreen(context) ? large : standard;
    }
    switch (adTheme) {
      default: {
        AdsLog.warn("Non resolved banner size: " + adTheme);
      }
      case STANDARD: {
        height = AdsLog.dpToPx(50.0f);
        break;
      }
      case LARGE: {
        height = AdsLog.dpToPx(90.0f);
        break;
      }
      case RESPONSIVE: {
        height = 10 * AdsLog.dpToPx(90.0f);
      }
    }
    int heightMode = View.MeasureSpec.getMode(heightSpec);
    int heightSize = View.MeasureSpec.getSize(heightSpec);
    if (heightMode != 1073741824) {
      height = heightMode == Integer.MIN_VALUE ? Math.min(heightSize, height) : height;
    } else {
      height = heightSize;
    }
    BannerView.setMeasuredSize(banner, View.MeasureSpec.makeMeasureSpec(measuredWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(height, 1073741824));
    if (banner.isInEditMode()) {
      this.updateSize();
    } else {
      TimeoutRunnable timeoutRunnable = this.layoutRunnable;
      // Removing before posting leaves at most one pending layoutRunnable, however many measure
      // passes occur.
      banner.removeCallbacks(timeoutRunnable);
      banner.post(timeoutRunnable);
    }
  }
}
