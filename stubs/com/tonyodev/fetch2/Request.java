package com.tonyodev.fetch2;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for Fetch2's Request: what to download (url) to which file, with the headers sent.
 * The id is derived from url and file, so the same pair names the same download.
 */
public class Request {
    public final int id;
    public final String url;
    public final String file;
    public final Map<String, String> headers = new HashMap<>();
    public Priority priority;
    public NetworkType networkType;
    public EnqueueAction enqueueAction;
    public int groupId;
    public int autoRetryMaxAttempts;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
        this.id = url.hashCode() * 31 + file.hashCode();
    }
}
