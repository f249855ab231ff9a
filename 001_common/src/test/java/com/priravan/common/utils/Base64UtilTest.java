/*
 * Round-trips bytes, strings and streams through Base64Util and checks line breaking, reading from
 * the decoded stream and the null result for malformed input.
 */
package com.priravan.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;

import org.junit.Test;

public class Base64UtilTest {

    @Test
    public void bytesLongerThanOneLineRoundTrip() {
        byte[] data = new byte[200];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        String encoded = Base64Util.encode(data);
        // 200 bytes encode to 67 groups of 4, that is 268 characters, so the output must wrap; the
        // first CRLF is expected right after 76 characters.
        assertTrue(encoded.indexOf("\r\n") == 76);
        assertArrayEquals(data, Base64Util.decodeToByteArray(encoded));
    }

    @Test
    public void stringsAndStreamsRoundTrip() throws Exception {
        String text = "键值 key/value";
        String encoded = Base64Util.encode(text);
        assertEquals(text, Base64Util.decodeToString(encoded));
        assertEquals(encoded, Base64Util.encode(new ByteArrayInputStream(text.getBytes())));
        // available() counts only the first part of a sequence
        assertEquals(Base64Util.encode("abcdef"), Base64Util.encode(new SequenceInputStream(
                new ByteArrayInputStream("abc".getBytes()), new ByteArrayInputStream("def".getBytes()))));

        // Decoding the encoded "abc" to a stream yields its three bytes, so after one read two
        // remain available.
        InputStream in = Base64Util.decodeToInputStream(Base64Util.encode("abc"));
        assertEquals('a', in.read());
        assertEquals(2, in.available());
    }

    @Test
    public void badInputDecodesToNull() {
        // A padding sign followed by more data is expected to give null, not an exception.
        assertNull(Base64Util.decodeToByteArray("abc=d"));
    }
}
