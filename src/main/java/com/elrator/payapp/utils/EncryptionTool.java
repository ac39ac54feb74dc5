package com.elrator.payapp.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the device values sent to checkSN: AES/ECB/PKCS5Padding with the key below, Base64
 * (standard alphabet, no line breaks) out. The server decrypts with the same key.
 */
public class EncryptionTool {
    private static final byte[] KEY = "ElratorPayKey128".getBytes(StandardCharsets.UTF_8);
    private static final EncryptionTool singleton = new EncryptionTool();

    private EncryptionTool() {
    }

    public static EncryptionTool getSingleton() {
        return singleton;
    }

    public String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
