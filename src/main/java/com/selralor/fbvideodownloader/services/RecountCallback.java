package com.selralor.fbvideodownloader.services;

import com.tonyodev.fetch2.Func;

/**
 * Result (or error) of a command DownloadService sent to fetch: the service recounts its downloads,
 * so it stops once nothing is left to do.
 */
public final class RecountCallback implements Func {
    public final DownloadService service;

    public RecountCallback(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onResult(Object result) {
        // The result is not read. Success and error alike lead to a recount.
        service.refreshDownloadCount();
    }
}
