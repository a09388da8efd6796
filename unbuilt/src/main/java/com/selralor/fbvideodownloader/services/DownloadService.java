// Text record (not built): DownloadService's second copy of its fetch listener; the service uses
// app.browser.DownloadEventListener kind 1, which does the same (broadcast, media scan, recount).

    /**
     * Broadcasts the saved path when a download completes. The other download events only recount
     * the downloads.
     */
    public final r_2 fetchListener = new a() {

        @Override
        public void y(@NonNull e download) {
            Intent intent = new Intent("download_successful");
            g downloadInfo = (g) download;
            intent.putExtra("video_path", downloadInfo.d_2);
            q.r.a.d.a(getApplicationContext()).c(intent);

            // Starts the connection built by r.h.e.d.e for the finished file.
            new r.h.e.d.e(downloadInfo.d_2, getApplicationContext(), new r.h.e.f.a(this)).a.connect();
        }

        @Override
        public void o(@NonNull e download) {
            refreshDownloadCount();

        }

        @Override
        public void e(@NonNull e download, @NonNull l error, @Nullable Throwable throwable) {
            refreshDownloadCount();
        }

        @Override
        public void v(@NonNull e download) {
            refreshDownloadCount();
        }

        @Override
        public void u(@NonNull e download) {
            refreshDownloadCount();
        }
    };

// onDestroy's first step, a Fetch2-internal operation (unnamed.n, not in the first commit) queued on
// the fetch handler; the Fetch2 stand-in has no such operation.

            FetchImpl fetchCurr = (FetchImpl) this.fetch;
            synchronized (fetchCurr.b_3) {
                // Queued before the listener is removed and fetch is set to null. Any exception is
                // only logged.
                fetchCurr.g_2.b(new n(0, fetchCurr));
            }
