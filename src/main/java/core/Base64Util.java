/*
 * Decodes standard Base64 and reads the bytes as UTF-8; malformed input throws
 * IllegalArgumentException.
 */
package core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util {

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
