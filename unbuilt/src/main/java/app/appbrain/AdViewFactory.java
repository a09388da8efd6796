/*
 * Builds the view for one ad unit at a requested width and height. createAdView first picks a
 * layout from the size category, or returns null for one category. It then builds a click URL from
 * the unit's provider name plus bt, id and tag query parameters. Where the host or path allows, it
 * rewrites the creative image URL to a height suffix. Text, icon URL, image URL, style and click
 * listener go into AdParams, and one of several view trees is built from that according to the
 * layout's layoutType.
 */
package app.appbrain;

import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.RectShape;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.callbacks2.AdId;
import app.common.AdDomains;
import app.common.AdTextView;
import app.common.AdsLog;
import app.common.ImageLoader;
import app.data.AdLoadData;
import app.glue.SizeHelper;
import app.media.ViewUtils;
import app.util.ImageUrlUtils;
import ui.tasks.TaskDispatcher;

import com.google.android.gms.internal.ads.Qa;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;

public final class AdViewFactory extends BannerFactory
{

	/**
	 * Used as the size code in the bt parameter whenever the size category does not select the
	 * image format.
	 */
	public final int slotWidth;
	/**
	 * Indexes AdStyles.styles and is added into the bt parameter, so it must be a valid index into
	 * that array.
	 */
	public final int slotIndex;
	/**
	 * Layout used for every size category except the image and null cases.
	 */
	public final SizedFlag format;
	public final ContextThemeWrapper context;
	public final BannerOptions request;
	public final AdEntry unitInfo;

    public AdViewFactory(ContextThemeWrapper ctx, int width, int slot, SizedFlag format, BannerOptions maker, AdEntry unit)
    {
        super();
        context = ctx;
		slotWidth = width;
        slotIndex = slot;
		this.format = format;
		request = maker;
        unitInfo = unit;
    }

	@Override
	public final Qa createAdView(int width, int height)
	{
        AdEntry unit = unitInfo;
        BannerOptions request = this.request;
        int dim;
        SizedFlag layout;
        // The size category is mapped through FormatMapping: case 2 switches to the image layout
        // with a fixed size code of 7, case 3 builds nothing, and anything else keeps the
        // constructor's layout and slot width.
        dim = sizeCategory(width, height);
        switch (FormatMapping.byOrdinal[ImageUrlUtils.ordinal(dim)])
        {
        case 2:
            layout = AdStyles.imageFormat;
            dim = 7;
            break;
		case 3:
			// Returning null here skips building the URL and the view for this size.
			return null;
        default:
            dim = slotWidth;
            layout = format;
            break;
        }
        SlotStyle style = AdStyles.styles[slotIndex];
        StringBuilder string = new StringBuilder();
        //Parse impression data
        string.append('&').append("bt").append('=').append(String.valueOf((dim * 1000) + 4096 + slotIndex));
        AdId id = request.adId;
        // The tag parameter is only added alongside an id, so without an ad id neither appears.
        if (id != null)
        {
            string.append('&').append("id").append('=').append(String.valueOf(id.value));
            String value = AdUtils.formatTag(request.keywords);
            if (value != null)
            {
                string.append('&').append("tag").append('=').append(value);
            }
        }

        //Parse url and listener
        String url = unit.providerName + string.toString();
        // The listener receives the full URL, including the query built above.
        AdClickListener listener = new AdClickListener(this, url);
        AdLoadData loadData = new AdLoadData(unit.title, unit.description, unit.iconUrl, listener);
        String imageUrl = unit.imageUrl;

        //Only image URLs that accept a size suffix are resized
        URI uri = null;
        // A null or empty image URL, or one that fails to parse, leaves uri null, and the URL is
        // then passed on unchanged.
        if (imageUrl != null && !imageUrl.isEmpty())
        {
            URI parsed;
            try
            {
                parsed = new URI(imageUrl);
            } catch (URISyntaxException e)
            {
                parsed = null;
            }
            if (parsed != null)
            {
                // A path that already ends in a size suffix such as =s200 or =w300-c is accepted
                // whatever its host; otherwise the host decides.
                if (parsed.getPath().matches(".*=(s|w|h)[0-9]+(-c)?$"))
                {
                    uri = parsed;
                } else
                if (parsed.getHost() != null)
                {
                    if (parsed.getHost().endsWith("images.example") && parsed.getPath().startsWith("/identicons/"))
                    {
                        uri = parsed;
                    } else
                    {
                        // Hosts are matched by suffix, so any subdomain of a listed domain also
                        // qualifies.
                        Iterator iterator = AdDomains.hosts.iterator();
                        while (iterator.hasNext())
                        {
                            if (parsed.getHost().endsWith((String) iterator.next()))
                            {
                                uri = parsed;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (uri != null)
        {
            // The requested height is capped at 1600: a height of 250 gives =h250, and a height of
            // 2000 gives =h1600.
            int size = 1600;
            if (height <= 1600)
            {
                size = height;
            }
            // Any existing size suffix is stripped first, so the new one replaces it instead of
            // stacking on top of it.
            String path = uri.getPath().replaceFirst("=(s|w|h)[0-9]+(-c)?$", "");
            try
            {
                imageUrl = new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), uri.getPort(), path, uri.getQuery(), uri.getFragment()).toString();
            } catch (URISyntaxException e)
            {
                // The URI is rebuilt from the parts of one that already parsed, so a failure here
                // is rethrown unchecked.
                throw new IllegalArgumentException(e);
            }
            // For a zero or negative height the old suffix is still removed, but no new one is
            // appended.
            if (size > 0)
            {
                imageUrl = ImageUrlUtils.builderOf(imageUrl).append(String.format("=h%d", Integer.valueOf(size))).toString();
            }
        }
        // Image paths starting with "/" are resolved against ImageFramer.baseUrl; a null URL stays
        // null.
        AdParams params = new AdParams(loadData, imageUrl != null && imageUrl.startsWith("/") ? ImageFramer.baseUrl + imageUrl : imageUrl, style, width, height);
		View view = null;
		switch(layout.layoutType)
		{
		default:{
			// This layout stacks the icon, the wrapped title text and a bottom button over a
			// gradient; pixel sizes scale from a 100 by 200 reference through imageInfo.
			SizeHelper imageInfo = params.getDimensionBounds(100, 200);
			SlotStyle style1 = ((SlotStyle) (params.style));
            dim = imageInfo.toPixels(4F);
            int bottom = imageInfo.toPixels(8F);
            ImageView iconView = new ImageView(context);
            AdLoadData data = params.data;
            ImageLoader.getInstance().display(iconView, (String) data.third);
            int third = params.height / 3;
            int adWidth = params.width;
            // The icon is the smallest of a third of the height, half the width and 50dp; for a
            // 300 by 240 ad that is min(80, 150, 50dp).
            int iconSize = Math.min(third, Math.min(adWidth / 2, AdsLog.dpToPx(50F)));
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            imageParams.bottomMargin = imageInfo.toPixels(16F);
            imageParams.leftMargin = dim;
            imageParams.rightMargin = dim;
            imageParams.topMargin = dim;
            AdTextView textView = new AdTextView(context);
            textView.setText((String) data.first);
            int maxLines;
            // Ads 90dp wide or narrower get one extra line of text.
            if (adWidth > AdsLog.dpToPx(90F))
            {
                maxLines = 4;
            } else
            {
                maxLines = 5;
            }
            textView.setMaxLines(maxLines);
            textView.setTypeface(Typeface.SANS_SERIF);
            textView.setTextSize(16F * imageInfo.scale);
            textView.setTextColor(style1.textColor);
            // Gravity 17 centres the text both horizontally and vertically.
            textView.setGravity(17);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-1, -2);
            textParams.leftMargin = dim;
            textParams.rightMargin = dim;
            textParams.bottomMargin = bottom;
            // Weight 1 lets the text take the vertical space left between the icon and the
            // fixed-height button strip.
            textParams.weight = 1F;
            int padding = imageInfo.toPixels(8F);
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(AdStyles.createIcon(style1.iconColor, imageInfo));
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setBackground(ViewUtils.createButtonBackground(style1.buttonColor, style1.buttonBorderColor, AdStyles.shadeColor(style1.buttonBorderColor), imageInfo.toPixels(1.0F), 0.0F));
            imageView.setOnClickListener((AdClickListener) data.fourth);
			FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(-1, -1);
            // Gravity 80 pins the button to the bottom of its strip. The top margin uses the
            // 8-unit spacing and the other sides use the 4-unit one.
            overlayParams.gravity = 80;
            overlayParams.setMargins(dim, bottom, dim, dim);
            FrameLayout overlay = new FrameLayout(context);
            overlay.addView(imageView, overlayParams);
            int overlayHeight = imageInfo.toPixels(60F);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, overlayHeight);
            layoutParams.gravity = 80;
            GradientDrawable stroke = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                style1.gradientTop, style1.gradientBottom
            });
            LinearLayout container = new LinearLayout(context);
			view = container;
            // Orientation 1 is vertical, so the children stack icon, text and button from top to
            // bottom.
            container.setOrientation(1);
            container.setGravity(17);
            container.setBackground(stroke);
            container.addView(iconView, imageParams);
            container.addView(textView, textParams);
            container.addView(overlay, layoutParams);
            //Touch delegation
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            int leftMargin = margins.leftMargin;
            int rightMargin = margins.rightMargin;
            int topMargin = margins.topMargin;
            int bottomMargin = margins.bottomMargin;
            TaskDispatcher dispatcher = new TaskDispatcher(11, null);
            // The click handler goes on the whole container, built from the button and its insets,
            // not just on the small button.
            view.setOnClickListener(new ImageInsetClickListener(imageView, dispatcher, leftMargin, topMargin, rightMargin, bottomMargin));
			}
			break;
		case 0:{
			// The banner variants share a 320 by 50 reference size and differ in style source,
			// drawables, and the spacing and flags passed to createBannerView.
			SizeHelper imageInfo = params.getDimensionBounds(320, 50);
			SlotStyle style1 = new SlotStyle();
            int j = imageInfo.toPixels(50F);
            dim = imageInfo.toPixels(4F);
            int inset = imageInfo.toPixels(4F);
            // A downward arrow drawn in a 38 by 38 unit box, which PathShape scales to the
            // drawable's 48-unit bounds.
            Path arrow = new Path();
            arrow.moveTo(14F, 7F);
            arrow.lineTo(23F, 7F);
            arrow.lineTo(23F, 19F);
            arrow.lineTo(29F, 19F);
            arrow.lineTo(19F, 30F);
            arrow.lineTo(9F, 19F);
            arrow.lineTo(14F, 19F);
            arrow.close();
            PathShape path = new PathShape(arrow, 38F, 38F);
            ShapeDrawable icon = new ShapeDrawable(path);
            icon.setIntrinsicHeight(imageInfo.toPixels(48F));
            icon.setIntrinsicWidth(imageInfo.toPixels(48F));
            // -1 is opaque white in ARGB.
            icon.getPaint().setColor(-1);
			Drawable iconBase = ViewUtils.createButtonBackground(-14653729, -14653729, AdStyles.shadeColor(-14653729), imageInfo.toPixels(1.0F), 0.0F);
            GradientDrawable stroke = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                -14474461, -13421773
            });
			view = AdStyles.createBannerView(context, params, imageInfo, style1, icon, iconBase, j, dim, inset, true, true, stroke);
			}
			break;
		
			case 3: {
			SizeHelper imageInfo = params.getDimensionBounds(320, 50);
			// Unlike cases 0 and 1, this banner takes its colours from the slot style instead of a
			// fresh default SlotStyle.
			SlotStyle style1 = ((SlotStyle) (params.style));
            int j = imageInfo.toPixels(60F);
            dim = imageInfo.toPixels(12F);
            ShapeDrawable icon = AdStyles.createIcon(style1.iconColor, imageInfo);
			Drawable iconBase = ViewUtils.createButtonBackground(style1.buttonColor, style1.buttonBorderColor, AdStyles.shadeColor(style1.buttonBorderColor), imageInfo.toPixels(1.0F), 0.0F);
            GradientDrawable stroke = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                style1.gradientTop, style1.gradientBottom
            });
			view = AdStyles.createBannerView(context, params, imageInfo, style1, icon, iconBase, j, dim, 0, false, false, stroke);
			}
			break;
		case 1:{
			SizeHelper imageInfo = params.getDimensionBounds(320, 50);
			SlotStyle style1 = new SlotStyle();
            int j = imageInfo.toPixels(50F);
            dim = imageInfo.toPixels(12F);
            ShapeDrawable icon = AdStyles.createIcon(-1, imageInfo);
            ShapeDrawable pressed = new ShapeDrawable(new RectShape());
            // The pressed-state drawable and the background each take their fill from
            // ShaderFactory, chosen by its argument.
            pressed.setShaderFactory(new ShaderFactory(0));
			StateListDrawable iconBase = ViewUtils.pressedState(pressed);
            ShapeDrawable background = new ShapeDrawable(new RectShape());
            background.setShaderFactory(new ShaderFactory(1));
			view = AdStyles.createBannerView(context, params, imageInfo, style1, icon, iconBase, j, dim, 0, false, true, background);
			}
			break;
		case 2: {
			// In the image-only layout the view is the image itself, and the callback is given
			// both that view and params.
			ImageView imageView = new ImageView(context);
			view = imageView;
            ImageLoader loader = ImageLoader.getInstance();
            String source = params.imageUrl;
            ImageLoadCallback callback = new ImageLoadCallback(imageView, params);
            // The load request is made while holding the monitor of the shared loader instance.
            synchronized (loader)
            {
                loader.load(imageView, source, callback);
            }
			}
			break;
		}

        // The click URL given to the listener is also returned together with the built view.
        return new Qa(view, 25, url);
	}
}
