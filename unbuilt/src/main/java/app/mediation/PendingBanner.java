/*
 * Pairs a banner adapter with a numeric state that starts at 1 (loading). BannerLoader reads the
 * state and sets it to 4 after destroying the adapter.
 */
package app.mediation;

import adapters.AdapterHolder;

public final class PendingBanner {
  public int state;
  public final AdapterHolder adapter;

  public PendingBanner(AdapterHolder adapter) {
    this.state = 1;
    this.adapter = adapter;
  }
}
