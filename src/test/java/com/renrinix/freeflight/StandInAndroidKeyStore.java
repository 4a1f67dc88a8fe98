/*
 * Registers a JCA provider named AndroidKeyStore whose KeyStore and AES KeyGenerator share one
 * static map from alias to secret key. Generating a key from a spec with an alias stores it under
 * that alias, so a later getKey on the keystore with that alias returns it. Load and store do
 * nothing, so keys last only as long as the JVM, and certificate entries are dropped.
 */
package com.renrinix.freeflight;

import org.junit.runner.notification.RunListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the device's Android Keystore, which Robolectric lacks: a JCA provider named
 * "AndroidKeyStore" that keeps AES keys in memory for the test JVM, made by its KeyGenerator from a
 * KeyGenParameterSpec (alias and size). Surefire installs it through {@link Installer}.
 */
public final class StandInAndroidKeyStore extends Provider {

    /**
     * The map is static so that every Store and generator instance, each created separately by the
     * JCA framework, sees the same keys.
     */
    private static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    /** Installs the provider when the test run starts (surefire's listener). */
    public static final class Installer extends RunListener {
        public Installer() {
            // The check by name leaves any provider already registered as AndroidKeyStore in
            // place, so repeated installs add only one.
            if (Security.getProvider("AndroidKeyStore") == null) {
                Security.addProvider(new StandInAndroidKeyStore());
            }
        }
    }

    public StandInAndroidKeyStore() {
        super("AndroidKeyStore", "1.0", "Android Keystore stand-in");
        // These map "type.algorithm" to class names, which the JCA framework loads and builds by
        // their public no-argument constructors; that is why the nested classes are public and
        // static.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    public static final class Store extends KeyStoreSpi {
        /**
         * The password is ignored, and an unknown alias gives null.
         */
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        /**
         * The date reported is the time of this call, not the time the key was stored.
         */
        @Override public Date engineGetCreationDate(String alias) { return KEYS.containsKey(alias) ? new Date() : null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Only SecretKey entries can be kept; any other key fails the cast.
            KEYS.put(alias, (SecretKey) key);
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            KEYS.put(alias, new SecretKeySpec(key, "AES"));
        }
        /**
         * Certificates are dropped, so the aliases and the size count keys only.
         */
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        /**
         * Because loading does nothing, the usual load(null) before use succeeds.
         */
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        /**
         * The SecureRandom passed to engineInit is ignored; the key bytes always come from this
         * one.
         */
        private final SecureRandom mRandom = new SecureRandom();
        private String mAlias;
        /**
         * The default is 256 bits, used when no positive size is given.
         */
        private int mSize = 256;

        @Override protected void engineInit(SecureRandom random) { }
        @Override protected void engineInit(int keySize, SecureRandom random) { mSize = keySize; }

        @Override
        protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
            // android.security.keystore.KeyGenParameterSpec comes from the Android jar: read by name.
            try {
                // The alias and key size are read by name through reflection. The alias stays set
                // for every later generateKey on this generator, so each new key replaces the one
                // stored under that alias.
                mAlias = (String) spec.getClass().getMethod("getKeystoreAlias").invoke(spec);
                int size = (Integer) spec.getClass().getMethod("getKeySize").invoke(spec);
                if (size > 0) mSize = size;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("not a key generation spec: " + spec, e);
            }
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // The size is in bits, so 256 gives 32 bytes and 128 gives 16.
            byte[] bytes = new byte[mSize / 8];
            mRandom.nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // A generator initialised only by size has no alias, so its key is returned but never
            // stored.
            if (mAlias != null) KEYS.put(mAlias, key);
            return key;
        }
    }
}
