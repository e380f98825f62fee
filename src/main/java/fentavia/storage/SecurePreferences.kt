/*
 * Runs a one-time move of the stored birth control method out of an older
 * EncryptedSharedPreferences file into AppPreferences when the class is constructed. If
 * AppPreferences has no value yet, init opens the old file with an AES-256 master key, copies any
 * non-empty value across and clears the file. If opening or reading throws, it deletes the file
 * and the master key entry instead. The prefs field is set only on the first of these paths, so
 * clearEncryptedPrefs does nothing otherwise.
 */
package fentavia.storage

import adapters.AdapterFactory
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import app.AppPreferences
import com.dordevan.fentavia.model.BirthControlMethodAdapter
import com.britezo.ovia.data.network.BooleanIntegerAdapter
import com.squareup.moshi.Moshi
import java.io.File
import java.security.KeyStore
import timber.log.Timber

class SecurePreferences(
    context: Context,
    private val configuration: AppPreferences,
) {

    private val moshi: Moshi = Moshi.Builder()
        .add(BooleanIntegerAdapter())
        .add(BirthControlMethodAdapter())
        .add(AdapterFactory())
        .build()
    /**
     * Stays null when configuration already holds a value or when creating the encrypted
     * preferences throws.
     */
    private var prefs: SharedPreferences? = null

    init {
        val pref = configuration.getDecryptedPref("birth_control_method")
        // Copy a value still held in the encrypted preferences into the configuration, then clear them
        if (pref.isNullOrEmpty()) {
            try {
                val masterKey = MasterKey.Builder(context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build()
                prefs = EncryptedSharedPreferences.create(
                    context, "bc_shared_pref",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )
                val oldJson = prefs?.getString("birth_control_method", null)
                // The value is copied before the file is cleared, so it is never dropped; a null
                // or empty old value leaves the file as it is.
                if (!oldJson.isNullOrEmpty()) {
                    configuration.putEncryptedString("birth_control_method", oldJson)
                    clearEncryptedPrefs()
                }
            } catch (e: Exception) {
                Timber.d(e)
                // Remove the encrypted preferences file and the master key entry
                try {
                    val dir = context.filesDir?.parent
                    dir?.let {
                        // SharedPreferences named bc_shared_pref are stored as
                        // shared_prefs/bc_shared_pref.xml under the app's data directory, which is
                        // the parent of filesDir.
                        File("$dir/shared_prefs/bc_shared_pref.xml").let { file ->
                            if (file.exists()) {
                                file.delete()
                            }
                        }
                    }
                    KeyStore.getInstance("AndroidKeyStore")?.let { keyStore ->
                        keyStore.load(null)
                        keyStore.deleteEntry(MasterKey.DEFAULT_MASTER_KEY_ALIAS)
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Exception cleaning up from KeyStoreException")
                }
            }
        }
    }

    fun clearEncryptedPrefs() {
        prefs?.edit {
            clear()
        }
    }
}
