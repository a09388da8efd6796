/*
 * Receives the download list from Fetch for DownloadsFragment. Action 0 copies the list and hands
 * it to a DownloadDispatcher on a new thread, along with a main-thread handler. Any other action
 * first sets the empty view through DownloadsFragmentTask. It then sorts a copy with
 * SortComparator(3), deletes the file and the Fetch record of each cancelled download, and posts
 * the removal of any download whose file no longer exists.
 */
package app.browser;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.player.SortComparator;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2.database.DownloadInfo;
import com.tonyodev.fetch2.Func;

public final class DownloadsListCallback implements Func {

    public final int operation;
    public final DownloadsFragment fragment;

    public DownloadsListCallback(DownloadsFragment downloadsFragment, int operation) {
        this.operation = operation;
        this.fragment = downloadsFragment;
    }

    @Override
    public final void onResult(Object result) {
        switch (operation) {
            case 0:
                Handler handler = new Handler(Looper.getMainLooper());
                // The list is copied, so the dispatcher thread works on its own list and not on
                // the one Fetch passed in.
                new Thread(new DownloadDispatcher(this.fragment, new ArrayList<>((List) result), handler, 0)).start();
                break;
            default:
                List downloads = (List) result;
                List<DownloadInfo> _downloads = new ArrayList<>(downloads);
                // Visibility is decided from the unfiltered list, so entries removed below still
                // count as present.
                if (downloads.size() > 0) {
                    if (this.fragment.mainActivity != null && !this.fragment.mainActivity.isFinishing()) {
                        this.fragment.mainActivity.runOnUiThread(new DownloadsFragmentTask(this.fragment, 4));
                    }
                } else if (this.fragment.mainActivity != null && !this.fragment.mainActivity.isFinishing()) {
                    this.fragment.mainActivity.runOnUiThread(new DownloadsFragmentTask(this.fragment, 1));
                }
                // The copy is sorted and the original list is left unchanged.
                Collections.sort(_downloads, new SortComparator(3));

                // drop cancelled downloads and entries whose file is gone
                Handler handler2 = new Handler(Looper.getMainLooper());
                for (DownloadInfo each : _downloads) {
                    // Stops when the thread running this callback is interrupted; the rest of the
                    // list is then left unchecked.
                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }
                    File file = new File(each.filePath);
                    // Cancelled downloads lose both file and record right here on this thread.
                    // Missing files are only posted to the main thread as DownloadItemTask action
                    // 0, which removes the record.
                    if (each.status == Status.CANCELLED) {
                        file.delete();
                        this.fragment.fetch.remove(each.id);
                    } else {
                        if (!file.exists()) {
                            handler2.post(new DownloadItemTask(this.fragment, each, 0));
                        }
                    }
                }
                break;
        }
    }
}
