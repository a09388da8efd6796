/*
 * Fetches the ad spec for one screen key off the main thread and settles it in a shared cache.
 * doInBackground builds the request, sends it through the config dispatcher and parses the reply.
 * onPostExecute then caches the result and hands it to the consumers waiting on that key.
 */
package app.appbrain;

import android.text.TextUtils;

import D0.Dispatcher;
import Q4.Cache;
import o1.AsyncTaskBase;
import o1.ReferrerConsumer;
import q1.AbstractProtoParser;
import q1.ProtoParser;
import s1.AdSpecBuilder;
import s1.AdSpecRequest;
import s1.AdSpecRequestBuilder;

import java.util.List;

public final class AdSpecLoadTask extends AsyncTaskBase {
  public final Cache cache;
  public final ScreenKey request;

  public AdSpecLoadTask(Cache cache, ScreenKey screenKey) {
    super();
    this.cache = cache;
    this.request = screenKey;
  }

  @Override
  public Object doInBackground() {
    AdSpecRequestBuilder builder = AdSpecRequest.newBuilder();
    ScreenKey screenKey = this.request;
    String variant = screenKey.variant;
    builder.ensureMutable();
    AdSpecRequest adSpecRequest = (AdSpecRequest) builder.instance;
    // Each field write also sets its presence bit: 2 for kind, 0x40 for the screen id.
    adSpecRequest.presentFields |= 2;
    adSpecRequest.kind = 5;
    Integer screenId = screenKey.screenId;
    if (screenId != null) {
      int id = screenId;
      builder.ensureMutable();
      AdSpecRequest withScreen = (AdSpecRequest) builder.instance;
      withScreen.presentFields |= 0x40;
      withScreen.screenId = id;
    }
    // A null or empty variant is left unset.
    if (!TextUtils.isEmpty(variant)) {
      builder.setVariant(variant);
    }

    try {
      Dispatcher dispatcher = ConfigManager.getInstance();
      AdSpecRequest requestMessage = (AdSpecRequest) builder.build();
      ProtoParser parser = AdSpecBuilder.DEFAULT_INSTANCE.parser();
      byte[] byArray = dispatcher.sendRequest(requestMessage, "ba");
      return (AdSpecBuilder) (byArray == null ? null : ((AbstractProtoParser) parser).parseFrom(byArray));
    } catch (Exception ignored) {
      return null;
    }
  }

  @Override
  public void onPostExecute(Object object) {
    AdSpecBuilder response = (AdSpecBuilder) object;
    Cache cache = this.cache;
    LoadResult loadResult = response == null ? null : new LoadResult(cache, response);
    ScreenKey screenKey = this.request;
    // Null results are cached too; only a non-null transient response is left out of the cache.
    if (loadResult == null || !loadResult.response.isTransient()) {
      cache.entries.put(screenKey, new Deadline(loadResult));
    }

    // Each waiting consumer gets the result, null included, and the key's waiting list is cleared.
    for (ReferrerConsumer consumer : (List<ReferrerConsumer>) cache.pending.remove(screenKey)) {
      consumer.accept(loadResult);
    }
  }
}
