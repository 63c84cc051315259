/*
 * Translates AuthType and RegistrationState constants into fixed case numbers by indexing arrays
 * with each constant's ordinal, so that switch code in this package can branch on those numbers.
 * Constants not listed keep the entry 0.
 */
package com.ta.android.command;

import com.ta.android.fido.AuthType;
import com.ta.android.fido.RegistrationState;

final class EnumSwitchMaps {

    /**
     * Switch map for AuthType
     */
    static final int[] $SwitchMap$com$ta$android$fido$AuthType = new int[AuthType.values().length];

    /**
     * Switch map for RegistrationState
     */
    static final int[] $SwitchMap$com$ta$android$fido$RegistrationState;

    /**
     * Static initializer for the AuthType and RegistrationState switch maps
     */
    static {
        // Each assignment has its own catch, so a constant missing from the enum at run time
        // leaves only its own entry at 0 while the rest still load.
        try {
            $SwitchMap$com$ta$android$fido$AuthType[AuthType.BLUETOOTH.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$ta$android$fido$AuthType[AuthType.SESAME_TOUCH.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        // Sized from the enum's current value count so every ordinal fits.
        $SwitchMap$com$ta$android$fido$RegistrationState = new int[RegistrationState.values().length];
        try {
            $SwitchMap$com$ta$android$fido$RegistrationState[RegistrationState.INITIALISED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$ta$android$fido$RegistrationState[RegistrationState.REGISTERED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
