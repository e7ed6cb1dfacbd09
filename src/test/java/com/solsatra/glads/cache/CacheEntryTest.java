/*
 * Checks CacheEntry.parseInfo against server answers. An accepted answer sets content and
 * refreshTimeMs. Answers with empty content, no files object, text that is not JSON, or a file
 * name that climbs out of the entry's folder are rejected.
 */
package com.solsatra.glads.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.GloftBBPM.PortRunner;
import com.solsatra.glads.AdType;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PortRunner.class)
public class CacheEntryTest {
    private static CacheEntry entry() {
        // Each call builds a new entry under target/cache-entry, so one parse cannot affect the
        // next.
        return new CacheEntry(AdType.FullScreen, new File("target/cache-entry").getAbsolutePath(), "ad1", "h1", new FileUtils(), "", 20);
    }

    @Test
    public void answerGivesThePageAndItsFiles() {
        CacheEntry entry = entry();
        assertTrue(entry.parseInfo("{\"content\":\"<p>ad</p>\",\"refresh_time\":30,\"files\":{\"logo.txt\":{\"url\":\"u\",\"hash\":\"h\"}}}"));
        // refresh_time is given in seconds, so 30 becomes 30000 ms.
        assertEquals(30000L, entry.refreshTimeMs);
        assertEquals("<p>ad</p>", entry.content);
        // An answer with no refresh_time and an empty files object is still accepted.
        assertTrue(entry().parseInfo("{\"content\":\"<p>ad</p>\",\"files\":{}}"));
    }

    @Test
    public void answersThatCannotBeCachedAreRejected() {
        assertFalse(entry().parseInfo("{\"content\":\"\",\"files\":{}}"));
        assertFalse(entry().parseInfo("{\"content\":\"<p>ad</p>\"}"));
        assertFalse(entry().parseInfo("not json"));
        // The file name "../../x" would resolve outside the entry's folder, so the answer is
        // rejected.
        assertFalse(entry().parseInfo("{\"content\":\"<p>ad</p>\",\"files\":{\"../../x\":{\"url\":\"u\",\"hash\":\"h\"}}}"));
    }
}
