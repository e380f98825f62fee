package app;

import android.content.Context;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * Checks, once, before the preferences are opened, that the device can encrypt their values
 * (AES-GCM). AppPreferences.isCryptoReady() reports an unsupported device through
 * CryptoEngine.isReady().
 */
public final class PrefsSecurity {

    private static Boolean aesAvailable;

    private PrefsSecurity() {
    }

    public static synchronized void init(Context context) {
        if (aesAvailable == null) {
            try {
                Cipher.getInstance("AES/GCM/NoPadding");
                aesAvailable = true;
            } catch (GeneralSecurityException e) {
                aesAvailable = false;
            }
        }
    }

    public static synchronized boolean isAesAvailable() {
        return Boolean.TRUE.equals(aesAvailable);
    }
}
