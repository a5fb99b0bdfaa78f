/*
 * Configures the AesCipher base with fixed password, salt and IV values.
 */
package unnamed;

public class AesDecryptor extends AesCipher {

    public AesDecryptor() {
        super();
        password = "YOUR_PASSWORD";
        salt = "YOUR_SALT";
        iv = "YOUR_IV";
    }
}
