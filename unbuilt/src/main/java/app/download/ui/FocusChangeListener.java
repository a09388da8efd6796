// Text record (not built): FocusChangeListener kinds 1/2, Material text-field internals nothing in the build constructs.
import app.text.SearchFieldState;
import app.text.TextFieldHelper;

            case 1:
                TextFieldHelper helper1 = (TextFieldHelper) target;
                /**
                 * The state applied follows the helper's own active flag, not the focus event.
                 */
                boolean isSearchFocused = helper1.isActive();
                helper1.applyState(isSearchFocused);
                break;

            default:
                SearchFieldState state1 = (SearchFieldState) target;

                /**
                 * The new focus is stored before refresh runs, so refresh sees it.
                 */
                state1.focused = focused;
                state1.refresh();
                // Losing focus applies the inactive state and then clears the active flag.
                if (!focused) {
                    state1.applyState(false);
                    state1.active = false;
                }
                break;
