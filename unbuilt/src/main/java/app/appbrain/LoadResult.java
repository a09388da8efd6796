/*
 * Immutable pair holding a Cache and an AdSpecBuilder response, so both travel together as one
 * result.
 */
package app.appbrain;

import Q4.Cache;
import s1.AdSpecBuilder;

public final class LoadResult {
  public final AdSpecBuilder response;
  public final Cache cache;

  public LoadResult(Cache cache, AdSpecBuilder response) {
    this.cache = cache;
    this.response = response;
  }
}
