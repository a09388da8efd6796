/*
 * Table from AdState ordinals to case numbers: ordinals 0, 1 and 3 map to 1, 2 and 3, and every
 * other ordinal stays 0.
 */
package app.appbrain;

import api.AdState;

public abstract class StateSwitchMap {
    public static final int[] $SwitchMap$api$AdState = new int[AdState.values().length];

    static {
        try {
            $SwitchMap$api$AdState[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$api$AdState[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$api$AdState[3] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
