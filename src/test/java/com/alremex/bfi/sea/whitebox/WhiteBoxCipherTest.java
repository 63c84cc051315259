package com.alremex.bfi.sea.whitebox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.alremex.bfi.sea.error.InvalidLengthException;

import host.HostRunner;
import wta.WhiteBoxTables;

@RunWith(HostRunner.class)
public class WhiteBoxCipherTest {

    @Test
    public void tablesOfAKeyEncryptAsAesOfThatKeyAndNothingElse() throws Exception {
        byte[] key = new byte[16];
        byte[] block = new byte[16];
        new SecureRandom().nextBytes(key);
        new SecureRandom().nextBytes(block);
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] expected = aes.doFinal(block);

        byte[] tables = WhiteBoxTables.generate(key);
        WhiteBoxCipher cipher = new WhiteBoxCipher();
        assertArrayEquals(expected, cipher.encrypt(block, tables));

        // the round-1 entry the first state byte looks up, altered
        tables[(block[0] & 0xff) * 4] ^= 1;
        assertFalse(Arrays.equals(expected, cipher.encrypt(block, tables)));
        try {
            cipher.encrypt(block, Arrays.copyOf(tables, 770047));
            fail();
        } catch (InvalidLengthException expectedException) {
            // tables of another size are refused
        }
    }
}
