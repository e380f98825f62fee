package crypto;

/**
 * Where CryptoEngine keeps its AES key. getKey returns null until a key has been set.
 */
public interface KeyProvider {

    byte[] getKey();

    void setKey(byte[] keyBytes);
}
