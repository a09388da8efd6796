// Branches of app/player/DelayedFragmentHandler.java kept out of the build: kinds 1-6 and default are Material, androidx.activity, WorkManager, ad-SDK proto and Custom Tabs internals that no caller in the build constructs and that do not compile with the served libraries.

import activityresult.CallbackHolder;
import activityresult.ResultCallback;
import activityresult.ResultRegistry;
import ads.EventUploader;
import android.app.Notification;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.View;
import androidx.work.impl.foreground.SystemForegroundService;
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

            /**
             * Runs one deferred call chosen by kind: each branch casts the shared target and the
             * object argument to the types its kind expects and passes the integer argument on.
             * Kinds 3 and 4 deliver activity results through the same registry. Kind 6 builds a
             * one-entry batch and queues it for upload, and the other kinds forward directly to
             * one method of the target.
             */
            case 1:
                ((BottomSheetBehavior) target).F((View) arg2, arg, false);
                return;
            case 2:
                ((IntentDispatcher) arg2).add((Intent) target, arg);
                return;
            case 3:
                ResultRegistry callback = (androidx.activity.f_2) target;
                Object result = ((com.bumptech.glide.load.data.b_2) arg2).a;
                /**
                 * The integer argument serves as a request code here; a code with no registered
                 * key is ignored and its result dropped.
                 */
                String key = (String) callback.requestCodeKeys.get(arg);
                if (key != null) {
                    CallbackHolder action = (CallbackHolder) callback.callbacks.get(key);
                    if (action != null) {
                        ResultCallback launcher = action.callback;
                        if (launcher != null) {
                            // Delivery needs the key to be marked launched, and remove() consumes
                            // that mark, so a repeated result for the same code is dropped unless
                            // the key is marked again.
                            if (callback.launchedKeys.remove(key)) {
                                launcher.onResult(result);
                                return;
                            }
                            return;

                        }
                    }
                    // With no live callback, the result is parked under its key for later pickup,
                    // and the parsed entry is removed so the key stays only in the pending map.
                    callback.parsedResults.remove(key);
                    callback.pendingResults.put(key, result);
                    return;
                }
                return;
            case 4:
                ResultRegistry callback0 = (androidx.activity.f_2) target;
                /**
                 * A failed sender launch is reported as a result carrying the exception, with
                 * result code 0, which is Activity.RESULT_CANCELED.
                 */
                Intent intent = new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) arg2);
                callback0.dispatchResult(arg, 0, intent);
                return;
            case 5:
                ((SystemForegroundService) target).e.notify(arg, (Notification) arg2);
                return;
            case 6:
                ProtoBuilder linkBuilder = (LinkEntryBuilder) LinkEntry.DEFAULT_INSTANCE.newBuilder();
                String url = (String) arg2;
                /**
                 * copyOnWrite precedes each write to the builder's instance, as the protobuf-lite
                 * builder pattern requires.
                 */
                linkBuilder.copyOnWrite();
                LinkEntry link = (LinkEntry) linkBuilder.instance;
                /**
                 * Throws NullPointerException on a null URL before any field is written.
                 */
                url.getClass();
                /**
                 * Each field write also sets its presence bit: 4 for the URL, 2 for the position.
                 */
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
                /**
                 * The entries list may be immutable, so it is replaced by a mutable copy before
                 * the add.
                 */
                if (!((ProtoListImpl) payload).isMutable) {
                    msg.entries = MessageParser.mutableCopy(payload);
                }
                ((ProtoListImpl) msg.entries).add((LinkEntry) linkBuilder.build());
                EventUploader.enqueue((LinkBatch) root.build());
                ((EventUploader) this.target).scheduleFlush(10000L);
                return;
            default:
                TabsSession tabLayoutOnPageChangeCallback = (TabsSession) target;
                TabsCallback tabsCallback = tabLayoutOnPageChangeCallback.callback;
                Bundle bundle = (Bundle) arg2;
                /**
                 * Passes the event code and the Bundle unchanged to the session's callback.
                 */
                tabsCallback.onNavigationEvent(arg, bundle);
                return;
