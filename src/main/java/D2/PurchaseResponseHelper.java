package D2;

import android.util.Log;

import java.util.List;

import Q4.BillingResult;
import appcontext.AppContextHolder;
import app.webview2.ProductParamsBuilder;
import i1.ProductDetailsListener;
import i1.PurchasesListener;
import i1.PurchasesResponseListener;

/**
 * MainActivity's billing answers. The kind MainActivity passes (12 purchases updated, 13 product
 * details, 14 owned purchases) only names the role; each role is its own listener method. Owned
 * purchases decide the remove-ads flag that ProductParamsBuilder reads.
 */
public final class PurchaseResponseHelper implements PurchasesListener, ProductDetailsListener, PurchasesResponseListener {

    /**
     * The kind is not stored, so every instance answers all three listener roles the same way.
     */
    public PurchaseResponseHelper(int kind) {
    }

    public static void handleProductDetails(BillingResult billingResult, List list) {
        // The list must be non-null, since its size is logged.
        Log.i("SelraLorAppTAG", "onProductDetailsResponse() -> " + billingResult + ", products = " + list.size());
    }

    /**
     * Only a successful answer changes the flag: owning the subscription removes the ads, owning
     * nothing brings them back. Failures keep what was stored.
     */
    public static void handlePurchases(BillingResult billingResult, List list) {
        Log.i("SelraLorAppTAG", "onQueryPurchasesResponse() -> " + billingResult + ", purchases = " + list.size());
        // Any non-empty list counts as owning, and the purchases in it are not inspected.
        if (billingResult.responseCode == 0) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a read right after already sees the new flag.
            AppContextHolder.appContext.getSharedPreferences(ProductParamsBuilder.PREFS_NAME, 0).edit()
                    .putBoolean(ProductParamsBuilder.KEY_REMOVE_ADS, !list.isEmpty()).apply();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List list) {
        // A null list from a purchase update is skipped and the stored flag stays as it was.
        if (list != null) {
            handlePurchases(billingResult, list);
        }
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List list) {
        handleProductDetails(billingResult, list);
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        handlePurchases(billingResult, list);
    }
}
