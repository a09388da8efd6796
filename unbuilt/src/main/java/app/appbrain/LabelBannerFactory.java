/*
 * Builds a labelled banner layout for a given size from the options it holds, and returns it
 * together with a tracking query string. The size's category picks a compact layout with theme 7,
 * no banner at all, or the layout for the configured theme. Localized label and placement texts
 * come from the device language, and a packed number of height, width, theme and screen type tags
 * both the click listener and the query.
 */
package app.appbrain;

import android.content.Context;
import android.widget.RelativeLayout;

import app.callbacks2.AdId;
import com.google.android.gms.internal.ads.Qa;
import common.ImageUrlUtils;
import query.QueryBuilder;

/** Builds the banner ad view and its tracking query for the current state. */
public final class LabelBannerFactory extends BannerFactory {

  /** String ids of the labels, indexed by {@code width}. */
  public static final int[] LABEL_IDS = {0, 1, 2, 3};

  /** String ids of the placement texts, indexed by {@code height}. */
  public static final int[] PLACEMENT_IDS = {23, 4, 24};

  public final Context context;

  public final BannerOptions config;

  public LabelBannerFactory(Context context, BannerOptions config) {

    this.context = context;
    this.config = config;
  }

  @Override
  public Qa createAdView(int availableWidth, int availableHeight) {

    BannerOptions opts = config;
    int height = opts.height;
    int width = opts.width;
    int targetSizeCategory = BannerFactory.sizeCategory(availableWidth, availableHeight);

    int theme;
    BannerLayout bannerLayout;
    // The category passes through ImageUrlUtils.ordinal and SizeCategorySwitch before matching, so
    // the case values here are switch indexes, not raw categories.
    switch (SizeCategorySwitch.cases[ImageUrlUtils.ordinal(targetSizeCategory)]) {
      case 2:
        bannerLayout = AdStyles.compactLayout;
        theme = 7;
        break;

      case 3:
        return null;

      default:
        theme = opts.theme;
        bannerLayout = AdStyles.layouts[theme];
        break;
    }

    AdId adId = opts.adId;
    int screenType = opts.screenType;

    // height | width | theme | screenType
    int i = height * 1024 + (width * 128 + (theme * 16 + screenType));

    BannerClickListener clickListener = new BannerClickListener(this, adId, i);
    SlotStyle style = AdStyles.slotStyles[screenType];

    Context context = this.context;
    String lcode = context.getResources().getConfiguration().locale.getLanguage();
    // width must be 0 to 3 and height 0 to 2, or these array lookups throw.
    String labelText = StringResources.get(LABEL_IDS[width], lcode);
    String placementText = StringResources.get(PLACEMENT_IDS[height], lcode);

    RelativeLayout layout =
        bannerLayout.createLayout(
            context, new BannerSpec(labelText, placementText, style, availableWidth, availableHeight, clickListener));

    StringBuilder m = new StringBuilder();
    String bannerType = String.valueOf(i);
    m.append("&");
    m.append("bt");
    m.append("=");
    m.append(bannerType);

    // id and the optional tag are appended only when an ad id exists, giving for example
    // &bt=1332&id=5.
    if (adId != null) {
      String adUnit = String.valueOf(adId.value);
      m.append("&");
      m.append("id");
      m.append("=");
      m.append(adUnit);

      String configTag = AdUtils.tagOf(opts.customAnalytics);
      if (configTag != null) {
        QueryBuilder.append(m, "&", "tag", "=", configTag);
      }
    }
    return new Qa(layout, 25, m.toString());
  }
}
