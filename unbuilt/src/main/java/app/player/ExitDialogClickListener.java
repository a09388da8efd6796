// Branches of app/player/ExitDialogClickListener.java kept out of the build: kinds 1-4 and default are AppLovin native-ad and Material date-picker/text-field internals that no caller in the build constructs and that do not compile with the served libraries.

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import textfield.ClearTextDelegate;
import textfield.DropdownDelegate;
import textfield.PasswordToggleDelegate;

            /**
             * Handles a click by kind: each branch casts the shared target to the type its kind
             * expects. Kind 3 and the default edit the text field the target holds and then
             * refresh its icon, while the other kinds forward to a single call.
             */
            case 1:
                MaxNativeAdView.b((MaxNativeAd) target, view);
                return;
            case 2:
                ((com.google.android.material.datepicker.m_2) target).k();
                throw null;
            case 3:
                ClearTextDelegate view2 = (ClearTextDelegate) target;
                EditText editText = view2.editText;
                /**
                 * Without an attached field the branch returns before refreshIcon, so the icon is
                 * left as it was.
                 */
                if (editText == null) {
                    return;
                }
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
                /**
                 * The cursor end is saved before the transformation swap and restored after it;
                 * getSelectionEnd gives -1 when there is no selection, and the check below then
                 * skips the restore.
                 */
                int selectionEnd = editText2.getSelectionEnd();
                TextView editText3 = view3.textView;
                /**
                 * A field showing masked text is unmasked, and any other state, including no
                 * transformation at all, becomes masked.
                 */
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
