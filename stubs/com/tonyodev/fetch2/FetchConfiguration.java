package com.tonyodev.fetch2;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * Stands in for Fetch2's FetchConfiguration: the app context, the namespace that names the records
 * file, and the OkHttp client the downloads go through.
 */
public class FetchConfiguration {
    public final Context appContext;
    public final String namespace;
    public final OkHttpClient client;

    public FetchConfiguration(Context appContext, String namespace, OkHttpClient client) {
        this.appContext = appContext;
        this.namespace = namespace;
        this.client = client;
    }
}
