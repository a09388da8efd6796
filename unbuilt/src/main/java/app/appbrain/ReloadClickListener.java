package app.appbrain;

import android.view.View;

/** Reloads the browser's web view on click. */
public final class ReloadClickListener implements View.OnClickListener {
  public final AdBrowser holder;

  public ReloadClickListener(AdBrowser holder) {
    this.holder = holder;
  }

  @Override
  public void onClick(View unused) {

    // Reloads whatever page the web view holds now, including one that failed.
    holder.webView.reload();
  }
}
