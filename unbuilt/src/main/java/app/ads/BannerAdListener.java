// Branches of app/ads/BannerAdListener.java kept out of the build: kind 1 is a Google Mobile Ads internal (zzdwf) that no caller in the build constructs.

import com.google.android.gms.internal.ads.zzdwf;

	/**
	 * A null delegate fails here at construction. The load callback casts state back to
	 * BaseAdView, so baseAdView must stay in state.
	 */
	public BannerAdListener(zzdwf delegate, String adUnitId, BaseAdView baseAdView) {
		this.kind = 1;
		this.adUnitId = adUnitId;
		this.state = baseAdView;
		this.owner = Objects.requireNonNull(delegate);
	}



			default:
				zzdwf delegate = (zzdwf) owner;
				delegate.q2(zzdwf.p2(loadAdError));
				break;


			default:
				zzdwf delegate = (zzdwf) owner;
				delegate.B((BaseAdView)state, adUnitId);
				break;
