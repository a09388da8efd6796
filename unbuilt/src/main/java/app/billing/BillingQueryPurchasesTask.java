/*
 * Runs one of several jobs behind a single Callable, chosen by kind, with payload cast to the type
 * that job expects. Kind 0 wraps an event's version number in a zzt and returns it, and kind 1
 * makes a few calls on the task's component and then always throws. Kind 2 pages through the
 * client's owned subscription purchases, checks every bundle, parses each entry into a Purchase
 * and hands the status and list to PurchaseResponseHelper. Any other kind probes the billing
 * service for the highest API levels it accepts, records capability flags and connection state on
 * the client, logs the outcome and notifies the setup connection. Only kind 0 returns a non-null
 * value.
 */
package app.billing;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.ads.Qa;
import com.google.android.gms.internal.measurement.zzt;
import com.google.android.gms.internal.play_billing.zzai;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzcn;
import com.google.android.gms.internal.play_billing.zzga;
import com.google.android.gms.internal.play_billing.zzgk;
import com.google.android.gms.measurement.internal.zzbg;
import com.google.android.gms.measurement.internal.zzht;
import com.google.android.gms.measurement.internal.zzjd;
import com.google.android.gms.measurement.internal.zzpg;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import billing.BillingClientCore;
import ui.tasks.BillingEventFactory;
import ui.tasks.BillingResultConstants;
import billing.ServiceSetupConnection;
import callbacks.PurchaseResponseHelper;
import common.ResultHolder;
import results.BillingStatus;
import util.Strings;

public final class BillingQueryPurchasesTask
implements Callable
{
	/**
	 * Selects the branch of call(): 0, 1, 2, or any other value for the setup probe.
	 */
	public final int kind;
	/**
	 * Cast in call() according to kind: zzht for 0, zzjd for 1, BillingClientCore for 2, and
	 * ServiceSetupConnection otherwise.
	 */
	public final Object payload;

	/**
	 * Builds a kind 1 task, and only the zzjd is stored as payload.
	 */
	public BillingQueryPurchasesTask(zzjd task, zzbg callback, String tag) {
		this.kind = 1;
		this.payload = task;
	}

	/**
	 * Builds a kind 2 task. Results leave through the static PurchaseResponseHelper.dispatchResult
	 * call, and only client is stored.
	 */
	public BillingQueryPurchasesTask(BillingClientCore client, PurchaseResponseHelper helper) {
		this.kind = 2;
		this.payload = client;
	}

	/**
	 * Lets the caller pick any kind, including 0 and any value other than 0, 1 or 2, which reaches
	 * the setup probe.
	 */
	public BillingQueryPurchasesTask(int kind, Object payload) {
		this.kind = kind;
		this.payload = payload;
	}

	@Override
	public final Object call()
	{
		// Stays null in every branch except kind 0.
		Object result = null;

		switch(this.kind)
		{
			case 1:
			{
				zzjd task = (zzjd)this.payload;

				task.a.A();
				MeasurementComponent component = task.a.h;
				zzpg.T(component);
				component.e0();

				// Reached unconditionally after the calls above, so kind 1 never returns a value.
				throw new IllegalStateException("Unexpected call on client side");
			}

			case 0:
			{
				zzht event = (zzht)this.payload;
				int eventVersion = event.k;
				result = new zzt(eventVersion);

				break;
			}

			case 2:
			{
				BillingClientCore client = (BillingClientCore)this.payload;

				zzb.d("BillingClient", "Querying owned items, item type: ".concat("subs"));
				ArrayList purchasesList = new ArrayList();

				// Pending purchases are declared only when the service supports API 9. The same
				// flag later picks the call that takes extraParams.
				boolean pendingPurchasesSupported = client.supportsApi9;
				String libraryVersion = client.libraryVersion;
				Bundle extraParams = new Bundle();
				extraParams.putString("playBillingLibraryVersion", libraryVersion);
				if(pendingPurchasesSupported) {
					extraParams.putBoolean("enablePendingPurchases", true);
				}

				// Null requests the first page. Each later request passes the token returned by
				// the previous page.
				String continuationToken = null;
				Qa queryResult;

				// fetch pages of owned purchases until no continuation token is returned
				queryLoop:
				while(true) {
					Bundle purchasesBundle;
					try {
						if(client.supportsApi9) {
							// Level 19 is requested when supported, otherwise 9. Services without
							// API 9 get d1, which takes no extras.
							purchasesBundle = client.service.R0(client.supportsApi19 ? 19 : 9, client.context.getPackageName(), continuationToken, extraParams);
						} else {
							purchasesBundle = client.service.d1(client.context.getPackageName(), continuationToken);
						}
					} catch(Exception e) {
						// Any failure of the remote call ends the whole query with SERVICE_ERROR,
						// reason 52 and no list, so purchases gathered from earlier pages are
						// dropped.
						BillingStatus serviceError = BillingResultConstants.SERVICE_ERROR;
						client.logFailure(BillingEventFactory.failure(52, 9, serviceError));
						zzb.f("BillingClient", "Got exception trying to get purchasesm try to reconnect", e);
						queryResult = new Qa(20, serviceError, null, false);
						break;
					}

					// Validation yields a ResultHolder whose code is the reason logged below: 54
					// for a null bundle, 23 for a non-zero response, 55 for missing keys, and 56
					// to 58 for a null item, data or signature list. A usable page gets 1 with OK.
					BillingStatus internalError = BillingResultConstants.INTERNAL_ERROR;
					ResultHolder check;
					if(purchasesBundle == null) {
						zzb.e("BillingClient", "getPurchase() got null owned items list");
						check = new ResultHolder(54, 5, internalError);

					} else {
						int responseCode = zzb.a(purchasesBundle, "BillingClient");
						String debugMessage = zzb.c(purchasesBundle, "BillingClient");
						BillingStatus builder = BillingStatus.newBuilder();
						builder.responseCode = responseCode;
						builder.debugMessage = debugMessage;
						BillingStatus response = builder.build();

						// A non-zero code keeps the service's own code and debug message instead
						// of INTERNAL_ERROR.
						if(responseCode != 0) {
							zzb.e("BillingClient", "getPurchase() failed. Response code: " + responseCode);
							check = new ResultHolder(23, 5, response);

						} else if(purchasesBundle.containsKey("INAPP_PURCHASE_ITEM_LIST")
								&& purchasesBundle.containsKey("INAPP_PURCHASE_DATA_LIST")
								&& purchasesBundle.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
							ArrayList<String> items = purchasesBundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
							ArrayList<String> purchaseData = purchasesBundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
							ArrayList<String> signatures = purchasesBundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

							if(items == null) {
								zzb.e("BillingClient", "Bundle returned from getPurchase() contains null SKUs list.");
								check = new ResultHolder(56, 5, internalError);
							} else if(purchaseData == null) {
								zzb.e("BillingClient", "Bundle returned from getPurchase() contains null purchases list.");
								check = new ResultHolder(57, 5, internalError);
							} else if(signatures == null) {
								zzb.e("BillingClient", "Bundle returned from getPurchase() contains null signatures list.");
								check = new ResultHolder(58, 5, internalError);
							} else {
								check = new ResultHolder(1, 5, BillingResultConstants.OK);
							}

						} else {
							zzb.e("BillingClient", "Bundle returned from getPurchase() doesn't contain required fields.");
							check = new ResultHolder(55, 5, internalError);
						}
					}

					// Compared by identity with the OK constant, which only the all-lists-present
					// case assigns.
					BillingStatus checkResult = (BillingStatus)check.value;
					if(checkResult != BillingResultConstants.OK) {
						client.logFailure(BillingEventFactory.failure(check.code, 9, checkResult));
						queryResult = new Qa(20, checkResult, null, false);
						break;
					}

					// Read again here, because validation has shown all three lists are present
					// and non-null.
					ArrayList<String> items = purchasesBundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					ArrayList<String> purchaseData = purchasesBundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					ArrayList<String> signatures = purchasesBundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

					boolean missingToken = false;
					// Each index pairs a purchase JSON with the signature and item name at the
					// same position in the other two lists.
					for(int i=0; i<purchaseData.size(); i++) {
						String originalJson = purchaseData.get(i);
						String signature = signatures.get(i);
						zzb.d("BillingClient", "Sku is owned: ".concat(String.valueOf((String)items.get(i))));

						Purchase purchase;
						try {
							purchase = new Purchase(originalJson, signature);
						} catch(JSONException e) {
							// One undecodable entry aborts the whole query with reason 51 and
							// discards every purchase collected so far, including earlier pages.
							zzb.f("BillingClient", "Got an exception trying to decode the purchase!", e);
							BillingStatus decodeError = BillingResultConstants.INTERNAL_ERROR;
							client.logFailure(BillingEventFactory.failure(51, 9, decodeError));
							queryResult = new Qa(20, decodeError, null, false);
							break queryLoop;
						}

						JSONObject purchaseJson = purchase.c;
						// The token is read from "token", falling back to "purchaseToken". An
						// empty result is logged, but the purchase is still kept.
						if(TextUtils.isEmpty(purchaseJson.optString("token", purchaseJson.optString("purchaseToken")))) {
							zzb.e("BillingClient", "BUG: empty/null token!");
							missingToken = true;
						}
						purchasesList.add(purchase);
					}

					// Logged once per page with reason 26, however many entries on that page lack
					// a token.
					if(missingToken) {
						client.logFailure(BillingEventFactory.failure(26, 9, BillingResultConstants.INTERNAL_ERROR));
					}

					continuationToken = purchasesBundle.getString("INAPP_CONTINUATION_TOKEN");
					zzb.d("BillingClient", "Continuation token: ".concat(String.valueOf(continuationToken)));
					// A null or empty token ends paging with OK and every purchase gathered. For
					// example, two pages of 3 and 2 entries give one list of 5.
					if(TextUtils.isEmpty(continuationToken)) {
						queryResult = new Qa(20, BillingResultConstants.OK, purchasesList, false);
						break;
					}
				}

				// Qa field b holds the list and c the status. Every failure path above builds Qa
				// with a null list.
				List purchases = (List)queryResult.b;
				if(purchases != null) {
					PurchaseResponseHelper.dispatchResult((BillingStatus)queryResult.c, purchases);
				} else {
					BillingStatus status = (BillingStatus)queryResult.c;
					com.google.android.gms.internal.play_billing.b_2 defaultList = zzai.b;
					// On failure the constant e_2.e is passed in place of the missing list.
					PurchaseResponseHelper.dispatchResult(status, com.google.android.gms.internal.play_billing.e_2.e);
				}

				break;
			}

			default:
			{
				ServiceSetupConnection connection = (ServiceSetupConnection)this.payload;
				// Waits until no other thread holds connection.lock, then releases it at once, so
				// the probe below runs without the lock.
				synchronized(connection.lock) {}

				Bundle extraParams;
				// The account name is null, so isEmpty returns true, extraParams stays null and
				// every probe below goes through Y.
				if(!TextUtils.isEmpty(null)) {
					extraParams = new Bundle();
					extraParams.putString("accountName", null);
				} else {
					extraParams = null;
				}

				BillingClientCore client = (BillingClientCore)connection.client;
				// Starts non-zero so setup counts as failed unless a probe returns 0.
				int response = 3;
				int reason;
				String details;
				try {
					String packageName = client.context.getPackageName();

					// probe the highest API level that supports subscriptions
					int subsLevel = 22;
					while(true) {
						if(subsLevel < 3) {
							subsLevel = 0;
							break;
						}
						if(extraParams == null) {
							response = client.service.Y(subsLevel, packageName, "subs");
						} else {
							response = client.service.T1(subsLevel, packageName, "subs", extraParams);
						}
						if(response == 0) {
							zzb.d("BillingClient", "highestLevelSupportedForSubs: " + subsLevel);
							break;
						}
						subsLevel--;
					}

					if(subsLevel < 3) {
						zzb.d("BillingClient", "In-app billing API does not support subscription on this device.");
						reason = 9;
					} else {
						reason = 1;
					}

					// probe the highest API level that supports in-app items
					for(int level=22; level>=3; level--) {
						if(extraParams == null) {
							response = client.service.Y(level, packageName, "inapp");
						} else {
							response = client.service.T1(level, packageName, "inapp", extraParams);
						}
						if(response == 0) {
							client.inAppApiLevel = level;
							zzb.d("BillingClient", "mHighestLevelSupportedForInApp: " + level);
							break;
						}
					}

					int inAppLevel = client.inAppApiLevel;
					// Each flag means the in-app level is at least that number. For example, level
					// 19 sets the 19, 17 and 9 flags and clears 20 and 21.
					client.supportsApi21 = inAppLevel >= 21;
					client.supportsApi20 = inAppLevel >= 20;
					client.supportsApi19 = inAppLevel >= 19;
					client.supportsApi17 = inAppLevel >= 17;
					client.supportsApi9 = inAppLevel >= 9;
					// Overrides the subscription reason, so a missing in-app API is what gets
					// logged.
					if(inAppLevel < 3) {
						zzb.e("BillingClient", "In-app billing API version 3 is not supported on this device.");
						reason = 36;
					}

					// response holds the last probe made, which comes from the in-app loop, so
					// connecting depends on in-app support alone. State 2 marks the client
					// connected, and state 0 with a null service marks it disconnected.
					if(response == 0) {
						client.state = 2;
						if(client.stateListener != null) {
							client.stateListener.onConnected(client.supportsApi21);
						}
					} else {
						client.state = 0;
						client.service = null;
					}
					details = null;

				} catch(Exception e) {
					zzb.f("BillingClient", "Exception while checking if billing is supported; try to reconnect", e);
					// DeadObjectException is a subclass of RemoteException, so it is tested first
					// to get reason 101 rather than 100.
					if(e instanceof DeadObjectException) {
						reason = 101;
					} else if(e instanceof RemoteException) {
						reason = 100;
					} else if(e instanceof SecurityException) {
						reason = 102;
					} else {
						reason = 42;
					}

					// Only unexpected exception types carry details: the class name, a colon and
					// the message, cut to 70 characters.
					if(reason == 42) {
						String simpleName = e.getClass().getSimpleName();
						String message = e.getMessage();
						details = Strings.concat(simpleName, ": ", message == null ? "" : message);
						if(details.length() > 70) {
							details = details.substring(0, 70);
						}
					} else {
						details = null;
					}

					// Any exception leaves the client disconnected with no service.
					client.state = 0;
					client.service = null;
				}

				if(response == 0) {
					// Event type 6 marks setup in both the success and failure logs.
					client.logSuccess(BillingEventFactory.success(6));
					connection.notifySetupFinished(BillingResultConstants.OK);

				} else {
					// The failure payload carries SETUP_FAILED's code and message, the reason
					// chosen above and, when present, the details text.
					BillingStatus setupFailed = BillingResultConstants.SETUP_FAILED;
					int defaultReason = BillingEventFactory.defaultReason;
					zzga failureEvent;
					try {
						zzcn resultBuilder = zzgk.p();
						int responseCode = setupFailed.responseCode;
						resultBuilder.f();
						zzgk.l((zzgk)resultBuilder.b, responseCode);
						String debugMessage = setupFailed.debugMessage;
						resultBuilder.f();
						zzgk.m((zzgk)resultBuilder.b, debugMessage);
						resultBuilder.f();
						zzgk.o((zzgk)resultBuilder.b, reason);
						if(details != null) {
							resultBuilder.f();
							zzgk.n((zzgk)resultBuilder.b, details);
						}

						zzcn eventBuilder = zzga.o();
						eventBuilder.f();
						zzga.m((zzga)eventBuilder.b, (zzgk)resultBuilder.d());
						eventBuilder.f();
						zzga.n((zzga)eventBuilder.b, 6);
						failureEvent = (zzga)eventBuilder.d();
					} catch(Exception e) {
						zzb.f("BillingLogger", "Unable to create logging payload", e);
						failureEvent = null;
					}

					client.logFailure(failureEvent);
					connection.notifySetupFinished(BillingResultConstants.SETUP_FAILED);
				}

				break;
			}
		}

		return result;
	}
}
