package com.alremex.bfi.wta.high;

import static host.BiometricExample.finger;
import static host.BiometricExample.params;
import static org.junit.Assert.assertEquals;

import com.alremex.bfi.wta.protocol.common.SdkCommonResponse;
import com.fido.trustdesigner.sesametouchmanager.SesameTouchToken;

import host.BiometricExample;
import host.BiometricExample.Callbacks;
import host.Host;
import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The SDK's authentication factors on an enrolled device, against the WTA server stand-in. */
@RunWith(HostRunner.class)
public class BiometricAuthTest {

    @Test
    public void fingerprintRegistersThenAuthenticatesATransactionOnceTheFingerIsRecognised() throws Exception {
        Wrapper sdk = BiometricExample.enrolledDevice();
        assertEquals("00/NOT_REGISTERED", text(sdk.isAFAvailable(params("fingerprint"))));
        Callbacks callbacks = new Callbacks();
        assertEquals("AF_03/NOT_REGISTERED", text(sdk.initAuthentication(params("fingerprint", callbacks, "TRS-1001"))));
        assertEquals("AF_03/NOT_INITIALIZED", text(sdk.registerAF(params("fingerprint"))));
        assertEquals("00/OK", text(sdk.initRegisterAF(params("fingerprint"))));
        assertEquals("00/OK", text(sdk.registerAF(params("fingerprint"))));
        assertEquals("00/ALREADY_REGISTERED", text(sdk.isAFAvailable(params("fingerprint"))));
        assertEquals("93/ERROR_TRS_NOT_AVAILABLE", text(sdk.initAuthentication(params("fingerprint", callbacks, "TRS-9"))));
        assertEquals("00/OK", text(sdk.initAuthentication(params("fingerprint", callbacks, "TRS-1001"))));
        assertEquals("onAuthenticationStart", callbacks.next());
        finger().authenticationFails();
        assertEquals("onAuthenticationFailed: AF_04/FINGERPRINT_AUTHENTICATION_FAILED", callbacks.next());
        finger().authenticationSucceeds();
        assertEquals("onAuthenticationSucceeded: 00/OK", callbacks.next());
        assertEquals("onAuthenticationFinish: 00/OK challenge=" + Host.wta.factors.challenge("TRS-1001"), callbacks.next());
        assertEquals("14/ERROR_INVALID_PIN", text(BiometricExample.accept(sdk, "TRS-1001", "not the challenge")));
        assertEquals("00/OK", text(BiometricExample.accept(sdk, "TRS-1001", callbacks.challenge)));
    }

    @Test
    public void sesameTouchAnswersNoDeviceUnboundAndRegistersThenAuthenticatesBound() throws Exception {
        Wrapper sdk = BiometricExample.enrolledDevice();
        Callbacks callbacks = new Callbacks();
        assertEquals("AF_02/TOKEN_NOT_PAIRED", text(sdk.isAFAvailable(params("STFido"))));
        assertEquals("AF_05/NO_DEVICE_BOUND", text(sdk.addBiometry(params("STFido", callbacks))));
        SesameTouchToken.bind(1);
        assertEquals("00/OK", text(sdk.initRegisterAF(params("STFido", callbacks))));
        assertEquals("onSuccess: 00/OK", callbacks.next());
        assertEquals("00/OK", text(sdk.registerAF(params("STFido"))));
        assertEquals("00/OK", text(sdk.initAuthentication(params("STFido", callbacks, "TRS-1002"))));
        assertEquals("onSuccess: 00/OK", callbacks.next());
    }

    private static String text(SdkCommonResponse response) {
        return response.getSdkReturnCode() + "/" + response.getSdkReturnLabel();
    }
}
