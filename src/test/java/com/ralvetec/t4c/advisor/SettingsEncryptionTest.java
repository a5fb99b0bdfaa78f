/*
 * Checks the settings encryption in two ways. AesCipher, keyed as AesDecryptor keys it, must
 * decrypt its own output, and a different key must not recover the text. SecureSettings must read
 * a stored password from an encrypted JSON file, and treat a missing, cut-short or non-encrypted
 * file as holding no value. Each lookup writes the file and then clears SecureSettings' static
 * cache, so every read comes from disk.
 */
package com.ralvetec.t4c.advisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.ralvetec.t4c.constants.Directories;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AesCipher;
import unnamed.AesDecryptor;
import unnamed.SecureSettings;

/** The settings encryption: AesCipher as AesDecryptor keys it, and SecureSettings' file. */
@RunWith(RobolectricTestRunner.class)
public class SettingsEncryptionTest {

    @Test
    public void aesCipherRoundTripsAndAnotherKeyCannotReadIt() throws Exception {
        // The encrypted text must differ from the plain text.
        String encrypted = new AesDecryptor().encrypt("Advisor1");
        assertNotEquals("Advisor1", encrypted);
        assertEquals("Advisor1", new AesDecryptor().decrypt(encrypted));
        // The instance initializer runs after AesDecryptor's constructor, so it replaces the
        // inherited password and gives the cipher a different key.
        AesCipher otherKey = new AesDecryptor() {
            {
                password = "ANOTHER_PASSWORD";
            }
        };
        // A wrong key may either give different text or throw; both outcomes pass, and only a
        // recovered plain text fails.
        try {
            assertNotEquals("Advisor1", otherKey.decrypt(encrypted));
        } catch (GeneralSecurityException expected) {
            // a wrong key mostly ends in bad padding
        }
    }

    @Test
    public void secureSettingsReadTheFileAndTreatAMissingOrDamagedOneAsEmpty() throws Exception {
        // The plain text is a JSON object whose "advisor" entry holds the password.
        String encrypted = new AesDecryptor().encrypt("{\"advisor\":\"Advisor1\"}");
        assertEquals("Advisor1", lookUp(encrypted));
        // The file holds only the first 21 characters of the encrypted text.
        assertNull(lookUp(encrypted.substring(0, 21))); // cut short
        assertNull(lookUp("not a settings file"));
        assertNull(lookUp(null));
    }

    /** The stored password of "advisor" as SecureSettings reads it from a file holding content. */
    private static String lookUp(String content) throws Exception {
        File file = new File(Directories.settingsPath);
        // The old file is deleted first, so a null content leaves no file at all.
        file.delete();
        if (content != null) {
            // The settings directory may not exist yet.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        }
        // Clearing the static cache field makes this lookup read the file just written.
        ReflectionHelpers.setStaticField(SecureSettings.class, "cache", null);
        return new SecureSettings().getString("advisor");
    }
}
