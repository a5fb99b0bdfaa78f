/*
 * Reads the settings file once, decrypts it with AesDecryptor, parses the result as a JSON object
 * and keeps it in a static cache that getString reads from. A missing or empty file, a decryption
 * error or a parse error each end in an empty object, so lookups return null rather than throwing.
 * The cache is only ever set, never cleared, so changes to the file after the first load are not
 * seen while the process lives.
 */
package unnamed;

import android.text.TextUtils;

import com.ralvetec.t4c.constants.Directories;

import java.io.File;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class SecureSettings {

    /**
     * Null until the first loadSettings call; shared by all SecureSettings instances.
     */
    private static JSONObject cache;

    private static JSONObject loadSettings() {
        // Only the first call touches the file; later calls return the cached object.
        if (cache == null) {
            // Ensure that the directory exists.
            ensureCacheDirectory();

            // The settings file is encrypted, so read it and decrypt its content.
            String encrypted = FileUtils.readFile(Directories.settingsPath);
            // If decryption throws, parsing below still runs on this initial value and any parse
            // error is caught there.
            String decrypted = "";
            // An empty read skips both decryption and parsing, leaving cache null for the fallback
            // below.
            if (!TextUtils.isEmpty(encrypted)) {
                try {
                    AesDecryptor decryptor = new AesDecryptor();
                    decrypted = decryptor.decrypt(encrypted);
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (InvalidKeySpecException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                }

                try {
                    cache = new JSONObject(decrypted);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Guarantees callers always get a non-null object, even after every failure above.
            if (cache == null) {
                cache = new JSONObject();
            }
        }

        return cache;
    }

    /**
     * Creates the common directory and any missing parents when it does not exist yet.
     */
    private static void ensureCacheDirectory() {
        File f = new File(Directories.commonDir);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * Returns null when the key is absent or its value cannot be read as a string; the second
     * loadSettings call is served from the cache.
     */
    public String getString(String name) {
        String result = null;
        if (loadSettings().has(name)) {
            try {
                result = loadSettings().getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
