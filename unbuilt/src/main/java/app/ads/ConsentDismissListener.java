/*
 * Passes the consent form's dismissal result on to a ConsentResultCallback, logging whether an
 * error came back.
 */
package app.ads;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import app.consent.ConsentResultCallback;

public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final ConsentResultCallback consentCallback;

    public ConsentDismissListener(ConsentResultCallback consentCallback) {
        this.consentCallback = consentCallback;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        if (formError != null) {
            Log.e("MediaAppTAG", "GoogleMobileAdsConsentManager.gatherConsent() -> Consent form error: " + formError.getMessage());
        } else {
            Log.i("MediaAppTAG", "GoogleMobileAdsConsentManager.gatherConsent() -> Consent form handled successfully");
        }
        // Called in both cases with the FormError, which is null when the form was handled without
        // error.
        consentCallback.onConsentResult(formError);
    }
}
