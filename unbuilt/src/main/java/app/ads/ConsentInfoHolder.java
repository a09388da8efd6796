/*
 * Holds the User Messaging Platform ConsentInformation for a context; instance is a static slot
 * for one shared holder.
 */
package app.ads;

import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentInfoHolder {
    public static ConsentInfoHolder instance;

    public final ConsentInformation consentInformation;

    public ConsentInfoHolder(Context context) {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }
}
