package biz.misara.io.web;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 for the HTTP Basic credentials that URLOpener sends.
 */
public class Base64OutputStream {

    /**
     * @return the Base64 of the text's ISO-8859-1 bytes, e.g. "user:pass" gives "dXNlcjpwYXNz"
     */
    public static String base64Encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
