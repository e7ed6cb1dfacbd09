/*
 * Round-trips text through CipherUtil and checks that decrypt returns the input padded with spaces
 * to a whole 16-byte block.
 */
package com.solsatra.android.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.solsatra.android.GAND.GloftBBPM.PortRunner;

@RunWith(PortRunner.class)
public class CipherUtilTest {
    @Test
    public void encryptThenDecryptGivesTheSpacePaddedText() {
        String sealed = CipherUtil.encrypt("355021050123456");
        assertNotEquals("355021050123456", sealed);
        // 16 space-padded bytes plus a block of PKCS5 padding, as URL-safe Base64 on one line, unpadded
        assertEquals(43, sealed.length());
        // The 15-character id comes back with one trailing space, which brings it to 16 bytes.
        assertEquals("355021050123456 ", CipherUtil.decrypt(sealed));
    }

    @Test
    public void textOfWholeBlocksIsNotPadded() {
        String text = "0123456789abcdef";
        // Sixteen characters already fill one block, so decrypt adds no space.
        assertEquals(text, CipherUtil.decrypt(CipherUtil.encrypt(text)));
    }
}
