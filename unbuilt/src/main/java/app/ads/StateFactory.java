/*
 * Returns a new BannerAdHolder for kind 0 and a new NativeAdState for any other kind; the ad unit
 * id argument is ignored.
 */
package app.ads;

import java.util.function.Function;

public final class StateFactory implements Function<String, Object> {
    public final int kind;

    public StateFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(String adUnitId) {
        switch (kind) {
            case 0:
                return new BannerAdHolder();
            default:
                return new NativeAdState();
        }
    }

}
