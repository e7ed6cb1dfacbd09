package com.solsatra.android.wrapper;

import android.util.Base64;

/**
 * The text form of the request cipher's key and cipher text: URL-safe Base64 on one line, without
 * padding (the key is 22 characters with none).
 */
public final class ByteCodec
{
    public static byte[] decode(final String s) {
        return Base64.decode(s, Base64.URL_SAFE);
    }

    public static byte[] encode(final byte[] bytes) {
        return Base64.encode(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
