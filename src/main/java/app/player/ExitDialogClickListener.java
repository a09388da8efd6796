package app.player;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.selralor.fbvideodownloader.activities.MainActivity;

import textfield.ClearTextDelegate;
import textfield.DropdownDelegate;
import textfield.PasswordToggleDelegate;

import app.util.AppHelper;

/**
 * kind selects the action and target's type. 0 needs a MainActivity, 1 a MaxNativeAd, 3 a
 * ClearTextDelegate, 4 a DropdownDelegate, and any other kind a PasswordToggleDelegate.
 */
public final class ExitDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ExitDialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;

        switch (kind) {
            case 0:
                MainActivity activity = (MainActivity) target;
                WebView webView = MainActivity.webView;
                AppHelper.handleAction(activity);
                return;
            case 1:
                MaxNativeAdView.b((MaxNativeAd) target, view);
                return;
            case 2:
                ((com.google.android.material.datepicker.m_2) target).k();
                throw null;
            case 3:
                ClearTextDelegate view2 = (ClearTextDelegate) target;
                EditText editText = view2.editText;
                // No-op while the delegate has no EditText.
                if (editText == null) {
                    return;
                }
                // Clears the existing Editable in place instead of setting new text, then
                // refreshes the icon.
                Editable text = editText.getText();
                if (text != null) {
                    text.clear();
                }
                view2.refreshIcon();
                return;
            case 4:
                ((DropdownDelegate) target).toggleDropdown();
                return;
            default:
                PasswordToggleDelegate view3 = (PasswordToggleDelegate) target;
                TextView editText2 = view3.textView;
                if (editText2 == null) {
                    return;
                }
                // The cursor position is saved before the transformation is swapped and restored
                // afterwards. It is restored only if it was at least 0.
                int selectionEnd = editText2.getSelectionEnd();
                TextView editText3 = view3.textView;
                // Toggles masking. A password transformation is removed, and any other state
                // becomes masked.
                if (editText3 != null && (editText3.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                    view3.textView.setTransformationMethod(null);
                } else {
                    view3.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                if (selectionEnd >= 0) {
                    view3.textView.setSelection(selectionEnd);
                }
                view3.refreshIcon();
                return;
        }
    }
}
