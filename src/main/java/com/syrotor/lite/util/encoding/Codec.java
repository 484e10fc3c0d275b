package com.syrotor.lite.util.encoding;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 form of event fields and of the stored native crash log.
 */
public final class Codec {
    private Codec() {
    }

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data, int flags) {
        return Base64.decode(data, flags);
    }
}
