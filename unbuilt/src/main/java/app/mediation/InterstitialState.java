/*
 * Lifecycle states of one mediated interstitial attempt, from loading to destruction.
 */
package app.mediation;

public enum InterstitialState {
    LOADING,
    LOADING_TIMEOUT,
    LOADED,
    OPENING,
    OPENED,
    DESTROYED
}
