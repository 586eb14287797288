// Stand-in: the project does not have the cipher that decoded the hidden string resources. The
// resources hold opaque tokens, so decode returns its text unchanged.
package com.appcore.util;

public class CipherUtil {

    public static String decode(String text, String key) {
        return text;
    }
}
