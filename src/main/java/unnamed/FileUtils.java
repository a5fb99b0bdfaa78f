/*
 * Reads a whole file into a string in one call, turning any I/O failure into a null result.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

    /**
     * The whole file as UTF-8 text, or null when it is missing or cannot be read.
     */
    public static String readFile(String path) {
        try {
            // The whole content is held in memory at once.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
