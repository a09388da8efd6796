package app.player;

import activityresult.CallbackHolder;
import activityresult.ResultCallback;
import activityresult.ResultRegistry;

import ads.EventUploader;

import android.app.Notification;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.work.impl.foreground.SystemForegroundService;

import app.browser.PageFragment;

import com.selralor.fbvideodownloader.activities.MainActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import customtabs.TabsCallback;
import customtabs.TabsSession;

import dispatch.IntentDispatcher;

import linkproto.LinkBatch;
import linkproto.LinkEntry;
import linkproto.LinkEntryBuilder;

import protolite.MessageParser;
import protolite.ProtoBuilder;
import protolite.ProtoList;
import protolite.ProtoListImpl;

import tasks.DelayedAction;

/**
 * One Runnable for several deferred actions. kind selects the action and fixes the types of
 * target, arg2 and arg. The constructors differ only in parameter order.
 */
public final class DelayedFragmentHandler implements Runnable {
    public final int kind;
    public final int arg;
    public final Object target;
    public final Object arg2;

    public DelayedFragmentHandler(Object target, int arg0, Object arg1, int kind0) {
        this.kind = kind0;

        this.target = target;
        this.arg = arg0;
        this.arg2 = arg1;
    }



    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;

        switch (kind) {
            case 0:
                MainActivity main = (MainActivity) target;
                PageFragment fragment = main.backPressHandler.findFragment(main.viewPager);
                main.currentFragment = fragment;
                // Reposts this same runnable every 200 ms until the page fragment is found.
                if (fragment == null) {
                    main.viewPager.postDelayed(this, 200L);
                    return;
                }

                fragment.runWhenViewReady(new DelayedAction(5, this));
                main.viewPager.setCurrentItem(arg);
                ((PageFragment) arg2).handleIntent(main.getIntent());
                // Resetting the index and blanking the action keeps later runs from handling the
                // same intent again.
                main.intentHandlerIndex = -1;
                main.getIntent().setAction("");
                return;
            case 1:
                ((BottomSheetBehavior) target).F((View) arg2, arg, false);
                return;
            case 2:
                ((IntentDispatcher) arg2).add((Intent) target, arg);
                return;
            case 3:
                ResultRegistry callback = (androidx.activity.f_2) target;
                Object result = ((com.bumptech.glide.load.data.b_2) arg2).a;
                // The result goes straight to the callback only if its key is in launchedKeys.
                // Removing the key first means it is delivered at most once. A callback whose key
                // was not launched drops the result.
                String key = (String) callback.requestCodeKeys.get(arg);
                if (key != null) {
                    CallbackHolder action = (CallbackHolder) callback.callbacks.get(key);
                    if (action != null) {
                        ResultCallback launcher = action.callback;
                        if (launcher != null) {
                            if (callback.launchedKeys.remove(key)) {
                                launcher.onResult(result);
                                return;
                            }
                            return;

                        }
                    }
                    // With no callback, or a holder whose callback is null, the result is stored
                    // in pendingResults and replaces any parsed result for the key.
                    callback.parsedResults.remove(key);
                    callback.pendingResults.put(key, result);
                    return;
                }
                return;
            case 4:
                ResultRegistry callback0 = (androidx.activity.f_2) target;
                // Reports a failed IntentSender launch as result code 0, with the exception
                // attached as an extra.
                Intent intent = new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) arg2);
                callback0.dispatchResult(arg, 0, intent);
                return;
            case 5:
                ((SystemForegroundService) target).e.notify(arg, (Notification) arg2);
                return;
            case 6:
                ProtoBuilder linkBuilder = (LinkEntryBuilder) LinkEntry.DEFAULT_INSTANCE.newBuilder();
                String url = (String) arg2;
                // copyOnWrite comes before each field write so the builder never changes a shared
                // instance.
                linkBuilder.copyOnWrite();
                LinkEntry link = (LinkEntry) linkBuilder.instance;
                // Throws NullPointerException right away when url is null.
                url.getClass();
                // The presence bits are 4 for url and 2 for position.
                link.bitField |= 4;
                link.url = url;
                linkBuilder.copyOnWrite();
                LinkEntry link0 = (LinkEntry) linkBuilder.instance;
                link0.bitField |= 2;
                link0.position = arg;
                ProtoBuilder root = EventUploader.newBatchBuilder();
                root.copyOnWrite();
                LinkBatch msg = (LinkBatch) root.instance;
                ProtoList payload = msg.entries;
                // The entries list may be immutable, so it is copied before the add.
                if (!((ProtoListImpl) payload).isMutable) {
                    msg.entries = MessageParser.mutableCopy(payload);
                }
                ((ProtoListImpl) msg.entries).add((LinkEntry) linkBuilder.build());
                EventUploader.enqueue((LinkBatch) root.build());
                ((EventUploader) this.target).scheduleFlush(10000L);
                return;
            case 7:
                ((TextView) arg2).setTypeface((Typeface) target, arg);
                return;
            default:
                TabsSession tabLayoutOnPageChangeCallback = (TabsSession) target;
                TabsCallback tabsCallback = tabLayoutOnPageChangeCallback.callback;
                Bundle bundle = (Bundle) arg2;
                tabsCallback.onNavigationEvent(arg, bundle);
                return;
        }
    }

    public DelayedFragmentHandler(Object target, Object arg1, int arg0, int kind0) {
        this.kind = kind0;
        this.target = target;
        this.arg2 = arg1;
        this.arg = arg0;
    }

    /**
     * marker only tells this overload apart from the others; it is not stored.
     */
    public DelayedFragmentHandler(Object arg1, Object target, int arg0, int kind0, boolean marker) {
        this.kind = kind0;
        this.arg2 = arg1;
        this.target = target;
        this.arg = arg0;
    }
}
