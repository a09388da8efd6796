/*
 * Three no-argument callbacks, implemented by BannerController to react to dismissal, close
 * requests and clicks.
 */
package app.appbrain;

public interface AdViewListener {
    void onDismiss();

    void onCloseRequested();

    void onClick();
}
