/*
 * Encrypts and decrypts short strings with an RSA key pair kept in the Android Keystore under one
 * fixed alias. Both directions go through resolveKeyEntry, which loads the store and creates the
 * pair on first use. encrypt uses the public key from the entry's certificate and returns Base64
 * text. decrypt reverses this with the private key.
 */
package com.lanneria.android.client.security;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

public class SecurityHelper {
    /**
     * Used both as the KeyStore type and as the KeyPairGenerator provider, so keys are created and
     * read in the same store.
     */
    private static final String PROVIDER = "AndroidKeyStore";
    private static final String ALIAS = "MindLabs";
    /**
     * With no block mode the whole input is handled as a single RSA block.
     */
    private static final String CRYPTO_ALGORITHM = "RSA/None/PKCS1Padding";

    public String encrypt(String data) {
        // Below API 18, or for null or empty input, the input is returned as given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && !Strings.isNullOrEmpty(data)) {
            try {
                KeyStore.PrivateKeyEntry entry = resolveKeyEntry();
                if (entry != null) {
                    Cipher cipher = Cipher.getInstance(CRYPTO_ALGORITHM);
                    // A PrivateKeyEntry holds the private key and a certificate chain; the public
                    // half comes from the certificate.
                    PublicKey publicKey = entry.getCertificate().getPublicKey();
                    cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                    // RSA with PKCS#1 padding takes at most the key size minus 11 bytes in one
                    // block; longer input throws and null is returned.
                    byte[] dataEncrypted = cipher.doFinal(data.getBytes());
                    // Base64.DEFAULT may insert line breaks; Base64.decode in decrypt accepts
                    // them.
                    data = Base64.encodeToString(dataEncrypted, Base64.DEFAULT);
                }
            } catch (NoSuchAlgorithmException | NoSuchPaddingException
                    | InvalidKeyException | IllegalBlockSizeException
                    | BadPaddingException | IllegalArgumentException exc) {
                // On any failure null is returned, so plain text is never passed off as
                // encrypted output.
                Debug.log(exc);
                data = null;
            }

        }
        return data;
    }

    public String decrypt(String data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && !Strings.isNullOrEmpty(data)) {
            try {
                KeyStore.PrivateKeyEntry entry = resolveKeyEntry();
                if (entry != null) {
                    Cipher cipher = Cipher.getInstance(CRYPTO_ALGORITHM);
                    PrivateKey privateKey = entry.getPrivateKey();
                    cipher.init(Cipher.DECRYPT_MODE, privateKey);
                    // Invalid Base64 throws IllegalArgumentException, which the catch below
                    // handles.
                    byte[] encryptedData = Base64.decode(data, Base64.DEFAULT);
                    byte[] decryptedData = cipher.doFinal(encryptedData);
                    // Uses the platform default charset, the same as getBytes in encrypt, so a
                    // round trip on one device gives back the same text.
                    data = new String(decryptedData);
                }
            } catch (NoSuchAlgorithmException | NoSuchPaddingException
                    | InvalidKeyException | IllegalBlockSizeException
                    | BadPaddingException | IllegalArgumentException exc) {
                // After a logged failure, the method returns data as it was received.
                Debug.log(exc);
            }
        }
        return data;
    }

    @Nullable
    private KeyPair generateKeyPair() {
        Calendar start = Calendar.getInstance();
        Date startDate = start.getTime();
        // The certificate is valid from now until 100 years later.
        start.add(Calendar.YEAR, 100);
        Date endDate = start.getTime();

        KeyPair result = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", PROVIDER);
                // An Application must already be registered with Locator, because the spec builder
                // needs a Context.
                Application app = Locator.locate(Application.class);
                Context context = app.getApplicationContext();
                kpg.initialize(new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(ALIAS)
                        .setStartDate(startDate)
                        .setEndDate(endDate)
                        .setSerialNumber(BigInteger.ONE)
                        .setSubject(new X500Principal("CN=Example Owner"))
                        .build());
                result = kpg.generateKeyPair();
            }
        } catch (NoSuchAlgorithmException | NoSuchProviderException
                | InvalidAlgorithmParameterException exc) {
            Debug.log(exc);
        }
        return result;
    }

    @Nullable
    private KeyStore.PrivateKeyEntry resolveKeyEntry() {
        KeyStore.PrivateKeyEntry result = null;
        try {
            KeyStore ks = KeyStore.getInstance(PROVIDER);
            // AndroidKeyStore must be loaded before use and takes no input stream, so null is
            // passed.
            ks.load(null);
            if (!ks.containsAlias(ALIAS)) {
                // The returned pair is not needed, since generating under ALIAS stores it in the
                // keystore.
                generateKeyPair();
            }
            // Keystore entries here carry no password, so the protection parameter is null.
            result = (KeyStore.PrivateKeyEntry) ks.getEntry(ALIAS, null);
        } catch (KeyStoreException | NoSuchAlgorithmException
                 | CertificateException | IOException | UnrecoverableEntryException exc) {
            Debug.log(exc);
        }
        return result;
    }
}
