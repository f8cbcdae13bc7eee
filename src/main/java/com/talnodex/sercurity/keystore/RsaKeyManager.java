/*
 * Keeps one shared instance that opens the Android Keystore and, if nothing is stored under a
 * fixed alias, creates an RSA key pair there. On API 23 and above it builds the key with
 * KeyGenParameterSpec; on older devices it uses KeyPairGeneratorSpec. Separately, encrypt takes a
 * public key supplied as text, which parsePublicKey decodes through CryptoCodec into an X.509 key.
 * It then encrypts with RSA/ECB/PKCS1Padding and encodes the ciphertext back through CryptoCodec;
 * the keystore pair is not used on this path. Every failure is printed and swallowed, so callers
 * see null or nothing rather than an exception.
 */
package com.talnodex.sercurity.keystore;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.talnodex.sercurity.util.codec.CryptoCodec;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

public class RsaKeyManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this object.
     */
    private static RsaKeyManager sharedInstance = new RsaKeyManager();
    //android keyStore实例
    private KeyStore mKeyStore;
    public static RsaKeyManager getInstance(){
        return  sharedInstance;
    }
    /**
     * Synchronized so two callers cannot both see the alias missing and generate twice. If
     * KeyStore.getInstance throws, mKeyStore stays null, and nothing here reports it beyond the
     * stack trace.
     */
    public synchronized void initKeyStore(Context context){
        try {
            String androidKeyStore="AndroidKeyStore";
            mKeyStore= KeyStore.getInstance(androidKeyStore);
            // AndroidKeyStore takes no input stream, but it must be loaded before containsAlias,
            // which otherwise throws KeyStoreException.
            mKeyStore.load(null);
            String keyStoreAlias="keystore_alias_c";
            Log.i("Encryptor_Decryptor_c", "1");
            //判断密钥是否生成指定别名的密钥
            if(!mKeyStore.containsAlias(keyStoreAlias)){
                Log.i("Encryptor_Decryptor_c", "2");
                // Generation runs only when the alias is absent, so later calls reuse the pair
                // that already exists.
                ensureKeyPair(context);
            }
        } catch (Exception e) {
            Log.i("Encryptor_Decryptor_c", "3");
           e.printStackTrace();
        }
    }
    private void ensureKeyPair(Context context) throws Exception {
        // API 23 (M) is where KeyGenParameterSpec becomes available; below it only the deprecated
        // KeyPairGeneratorSpec exists.
        if (Build.VERSION.SDK_INT >= 23){
            generateMarshmallowKey();
        }else{
            generateLegacyKey(context);
        }
    }

    //SDK >= 23
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void generateMarshmallowKey() throws Exception {

        KeyPairGenerator generator = KeyPairGenerator
                .getInstance("RSA", "AndroidKeyStore");
        String keyStoreAlias="keystore_alias_c";
        // The keystore enforces these properties, so this key only works with PKCS#1 v1.5 padding
        // and SHA-256 or SHA-512 digests for encrypt and decrypt.
        generator.initialize(new KeyGenParameterSpec.Builder(
                keyStoreAlias, KeyProperties.PURPOSE_DECRYPT | KeyProperties
                .PURPOSE_ENCRYPT)
                .setDigests(KeyProperties.DIGEST_SHA256,
                        KeyProperties.DIGEST_SHA512)
                .setEncryptionPaddings(KeyProperties
                        .ENCRYPTION_PADDING_RSA_PKCS1).build());
        generator.generateKeyPair();
    }

    //SDK < 23
    private void generateLegacyKey(Context context) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {

        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // The self-signed certificate that wraps the legacy key is valid from now for 100 years.
        end.add(Calendar.YEAR, 100);
        String keyStoreAlias="keystore_alias_c";
        // The legacy spec needs a subject, a serial number and validity dates; here they are CN
        // plus the alias, the fixed serial 10, and the dates above.
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(keyStoreAlias)
                .setSubject(new X500Principal("CN="+keyStoreAlias))
                .setSerialNumber(BigInteger.TEN)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();
        //KeyPairGeneratorSpec：用于指定有效range
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA",
                "AndroidKeyStore");
        generator.initialize(spec);
        generator.generateKeyPair();
    }
    public String encrypt(String publicKey, String encryptStr) {
        try {
            // A bad key string makes parsePublicKey return null; cipher.init then throws, and the
            // catch turns that into a null result.
            PublicKey rsaPublicKey = parsePublicKey(publicKey);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
            // getBytes uses the platform charset, which is UTF-8 on Android. PKCS#1 limits input
            // to the key size minus 11 bytes, for example 245 bytes with a 2048-bit key; longer
            // input throws and yields null.
            byte[] encodedBytes = cipher.doFinal(encryptStr.getBytes());
            String retStr = CryptoCodec.encode(encodedBytes);
            return retStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Static and independent of the keystore: the decoded bytes must be DER SubjectPublicKeyInfo,
     * and any decode or spec error returns null.
     */
    public static PublicKey parsePublicKey(String publicKey) {
        PublicKey rsaPublicKey = null;
        try {
            byte[] buffer = CryptoCodec.decode(publicKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            rsaPublicKey = keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rsaPublicKey;
    }
}
