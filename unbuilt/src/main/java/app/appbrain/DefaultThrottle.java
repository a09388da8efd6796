/*
 * Holds a shared InterstitialThrottle made with the int constructor, whose lastShown is then set
 * to Long.MIN_VALUE.
 */
package app.appbrain;

public abstract class DefaultThrottle {
    public static final InterstitialThrottle DEFAULT;

    static {
        InterstitialThrottle throttle = new InterstitialThrottle(0);
        throttle.lastShown = Long.MIN_VALUE;
        DEFAULT = throttle;
    }
}
