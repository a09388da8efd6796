/*
 * Async task that calls the screen's readyGate.get() in doInBackground, returning nothing. It then
 * runs the given DelayedLoadRunnable from onPostExecute once that call has returned.
 */
package app.appbrain;

import o1.AsyncTaskBase;

public final class WebViewLoadTask extends AsyncTaskBase {
  public final DelayedLoadRunnable callback;
  public final OfferwallScreen target;

  public WebViewLoadTask(OfferwallScreen target, DelayedLoadRunnable callback) {
    super();
    this.target = target;
    this.callback = callback;
  }

  @Override
  public Object doInBackground() {
    target.readyGate.get();
    return null;
  }

  @Override
  public void onPostExecute(Object object) {
    callback.run();
  }
}
