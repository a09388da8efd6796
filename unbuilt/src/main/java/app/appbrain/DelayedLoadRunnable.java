/*
 * Runnable for an OfferwallScreen. Kind 0 only calls readyGate.get(). Any other kind loads the URL
 * returned by readyGate.get() into the web view and, 2500 ms later, posts a CallbackRunnable of
 * kind 2 wrapping this runnable.
 */
package app.appbrain;

public final class DelayedLoadRunnable implements Runnable {
  public final int kind;
  public final OfferwallScreen target;

  public DelayedLoadRunnable(OfferwallScreen target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void run() {
    switch (kind) {
    case 0:
      this.target.readyGate.get();
      return;
    default:
      OfferwallScreen offerwallScreen = this.target;
      offerwallScreen.webView.loadUrl((String) offerwallScreen.readyGate.get());
      offerwallScreen.container.postDelayed(new CallbackRunnable(2, this), 2500L);
      return;
    }
  }
}
