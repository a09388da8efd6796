package com.selralor.fbvideodownloader.services;

import com.tonyodev.fetch2.Func;

/**
 * Answer to refreshDownloadCount's question "any active download?". The service stops itself when
 * none is active and no command arrived since the question was asked (count is the snapshot).
 */
public final class IdleCheckCallback implements Func<Boolean> {
    public final DownloadService service;
    public final int count;

    public IdleCheckCallback(DownloadService service, int count) {
        this.service = service;
        this.count = count;
    }

    @Override
    public void onResult(Boolean hasActiveDownloads) {
        // A stale answer must not stop the service: it stops only if no command arrived since this
        // count was taken.
        if (!hasActiveDownloads && count == service.commandCount) {
            service.stopSelf();
        }
    }
}
