package com.alremex.bfi.wta.protocol.codeError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.net.ConnectException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.HostRunner;

@RunWith(HostRunner.class)
public class CodeErrorGetterTest {

    private final CodeErrorGetter getter = new CodeErrorGetter();

    @Test
    public void serverCodesMapToTheirLabelsAndUnknownCodesToNothing() {
        assertEquals("ERROR_INCORRECT_OTP", getter.getErrorCodeServer("SEA_P_UDA_01").getTag());
        assertNull(getter.getErrorCodeServer("SEA_P_XXX_99"));
        assertNull(getter.getErrorCodeHigh("not a code"));
    }

    @Test
    public void networkErrorsMapFromTheMostSpecificException() {
        assertEquals(CodeErrorNetwork.ERROR_NETWORK, getter.getLabelErrorNetwork(null));
        assertEquals(CodeErrorNetwork.CONNECT_FAILED, getter.getLabelErrorNetwork(new ConnectException()));
        // SSLProtocolException and SSLPeerUnverifiedException are SSLExceptions: the subclass wins
        assertEquals(CodeErrorNetwork.SSL_PROTOCOL_FAILED, getter.getLabelErrorNetwork(new SSLProtocolException("x")));
        assertEquals(CodeErrorNetwork.CERTIFICATE_PINNING, getter.getLabelErrorNetwork(new SSLPeerUnverifiedException("x")));
        assertEquals(CodeErrorNetwork.HTTP_404, getter.getLabelErrorNetwork(new IOException("404")));
    }
}
