/*
 * Checks the SCrypto helpers: the MD5 helper must give fixed 32-character lowercase hex digests,
 * including for empty input. Encrypted text must differ from the plain text, hold no quote or
 * backslash, and decrypt back only under the same key, while text that is not ciphertext, or null,
 * decrypts to null.
 */
package vip.adspace.libs.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SCryptoTest {

    @Test
    public void md5IsLowerCaseHexOfUtf8() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SCrypto.GetStringMd5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", SCrypto.GetStringMd5(""));
    }

    @Test
    public void encryptedTextFitsTheEnvelopeAndDecryptsWithItsKey() {
        // The plain text mixes escaped quotes, a nested JSON string and non-ASCII characters, so
        // the round trip covers escaping and UTF-8.
        String plain = "{\"media_id\":\"m1\",\"actions\":\"[{\\\"action\\\":\\\"login\\\"}]\",\"name\":\"记账\"}";
        String cipher = SCrypto.GetEncryptString(plain, "key-1");

        // Api puts the text between quotes by concatenation.
        assertFalse(cipher.contains("\"") || cipher.contains("\\"));
        assertNotEquals(plain, cipher);
        assertEquals(plain, SCrypto.GetDecryptoString(cipher, "key-1"));
        assertNotEquals(plain, SCrypto.GetDecryptoString(cipher, "key-2"));
        // Api reports a null decryption as 303.
        assertNull(SCrypto.GetDecryptoString("not encrypted", "key-1"));
        assertNull(SCrypto.GetDecryptoString(null, "key-1"));
    }
}
