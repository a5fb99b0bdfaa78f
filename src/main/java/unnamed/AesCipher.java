/*
 * Encrypts strings to Base64 text and back, deriving the key and IV from the password, salt and iv
 * fields again on every call. Both directions need the same three values set before use. decrypt
 * reports text that is not Base64 through the same checked exceptions as a wrong key or bad
 * padding.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode with PKCS5 padding. The key comes from password and salt through PBKDF2
 * (HMAC-SHA1, 1000 rounds); the IV is the bytes of iv, cut or zero-padded to 16. Cipher text is
 * Base64 text. Subclasses set the three fields.
 */
public class AesCipher {

    protected String password;
    protected String salt;
    protected String iv;

    private Cipher createCipher(int mode) throws NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        // The password and salt must be non-null; 128 is the derived key length in bits, which is
        // what makes the cipher AES-128.
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 1000, 128);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Only the first 16 bytes of iv's UTF-8 form count, so iv strings that agree in those
        // bytes give the same cipher text for the same input.
        cipher.init(mode, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16)));
        return cipher;
    }

    public String encrypt(String plainText) throws NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        byte[] encrypted = createCipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public String decrypt(String cipherText) throws NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        byte[] data;
        try {
            data = Base64.decode(cipherText, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            // text that is no Base64 fails as any other unreadable cipher text, which callers catch
            throw new IllegalBlockSizeException(e.getMessage());
        }
        // A wrong password, salt or iv usually surfaces here as BadPaddingException, and data
        // whose length is not a multiple of 16 as IllegalBlockSizeException.
        byte[] decrypted = createCipher(Cipher.DECRYPT_MODE).doFinal(data);
        return new String(decrypted, StandardCharsets.UTF_8);
    }
}
