/*
 * Checks that RsaKeyManager encrypts with a Base64 public key so that the matching private key
 * recovers the text. It also checks that the manager returns null instead of throwing for bad
 * input. One 2048-bit pair is made once for the class and shared by every test.
 */
package com.talnodex.sercurity.keystore;

import android.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import javax.crypto.Cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RsaKeyManagerTest {

    private static KeyPair keyPair;
    private static String publicKeyText;

    @BeforeClass
    public static void createKey() throws Exception {
        // RSA key generation is slow, so @BeforeClass generates the key a single time instead of
        // once per test.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        // The X.509 encoding of the public key is Base64-encoded, matching the text form that
        // encrypt expects.
        publicKeyText = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.DEFAULT);
    }

    @Test
    public void encryptsSoThatThePrivateKeyDecrypts() throws Exception {
        String encrypted = RsaKeyManager.getInstance().encrypt(publicKeyText, "pass word 123");
        assertNotNull(encrypted);

        // Decrypting with PKCS#1 v1.5 padding works only if encrypt used that same padding.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        byte[] plain = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
        assertEquals("pass word 123", new String(plain));
    }

    @Test
    public void parsePublicKeyGivesNullForTextThatIsNoKey() {
        // The argument is Base64 that decodes but does not parse as a key, so parsePublicKey must
        // return null rather than throw.
        assertNull(RsaKeyManager.parsePublicKey("bm90IGEga2V5"));
    }

    @Test
    public void encryptGivesNullForPlaintextLongerThanTheKeyAllows() {
        // PKCS#1 v1.5 takes 11 of the 256 bytes in a 2048-bit block. That leaves room for at most
        // 245 bytes, so 246 ASCII characters are one byte too many.
        char[] text = new char[246];
        Arrays.fill(text, 'a');
        assertNull(RsaKeyManager.getInstance().encrypt(publicKeyText, new String(text)));
    }
}
