package crypto;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.PrefsSecurity;

/**
 * AES-GCM encryption of stored preference values. The 256-bit key comes from the KeyProvider; the
 * first use without a key makes one and hands it to the provider. Each value is encrypted with a
 * fresh 12-byte IV, stored in front of the cipher text, and the whole is Base64 encoded.
 */
public class CryptoEngine {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    private static final int IV_LENGTH = 12;

    private static final int TAG_LENGTH_BITS = 128;

    private final KeyProvider keyProvider;

    private final SecureRandom random = new SecureRandom();

    private SecretKey key;

    public CryptoEngine(KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    /**
     * Whether values can be encrypted: AES-GCM is available and a key exists or could be made.
     */
    public boolean isReady() {
        if (!PrefsSecurity.isAesAvailable()) {
            return false;
        }
        try {
            return getSecretKey() != null;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    public String encryptString(String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(), new GCMParameterSpec(TAG_LENGTH_BITS, iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array();
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot encrypt", e);
        }
    }

    public String decryptString(String encrypted) {
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(), new GCMParameterSpec(TAG_LENGTH_BITS, in, 0, IV_LENGTH));
            byte[] decrypted = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot decrypt", e);
        }
    }

    public String encryptFloat(float value) {
        return encryptString(Float.toString(value));
    }

    public float decryptFloat(String encrypted) {
        return Float.parseFloat(decryptString(encrypted));
    }

    private synchronized SecretKey getSecretKey() throws GeneralSecurityException {
        if (key == null) {
            byte[] keyBytes = keyProvider.getKey();
            if (keyBytes == null) {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256, random);
                keyBytes = generator.generateKey().getEncoded();
                keyProvider.setKey(keyBytes);
            }
            key = new SecretKeySpec(keyBytes, "AES");
        }
        return key;
    }
}
