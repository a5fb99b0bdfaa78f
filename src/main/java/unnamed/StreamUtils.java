/*
 * Static helpers for reading a whole stream as text and for testing strings.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String readContent(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int n;
            // Each read returns up to 4096 bytes, and -1 at the end. Only the n bytes actually
            // read are copied.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The stream is closed even when a read throws.
            in.close();
        }
        // Decoding only after the full read keeps multi-byte characters that straddle two chunks
        // intact.
        return out.toString("UTF-8");
    }

    public static boolean isEmpty(String str) {
        return StringUtils.isNullOrEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * True when the string holds at least one character that is not white space.
     */
    public static boolean hasText(String str) {
        return str != null && str.trim().length() > 0;
    }
}
