/*
 * Decrypts one buffer with AES in CBC mode with PKCS5 padding, given the IV, the raw key bytes and
 * the ciphertext in that order; AllData.getKey is its caller here.
 */
package com.valbedor.callscreenos10.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AES256Cipher {
    static byte[] decrypt(byte[] ivBytes, byte[] _s, byte[] _s2) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        IvParameterSpec skeySpec = new IvParameterSpec(ivBytes);
        SecretKeySpec secretKeySpec = new SecretKeySpec(_s, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // init throws InvalidKeyException unless the key is 16, 24 or 32 bytes long, and
        // InvalidAlgorithmParameterException unless the IV is 16 bytes.
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, skeySpec);
        // doFinal throws BadPaddingException when the last block's padding does not check out.
        return cipher.doFinal(_s2);
    }
}
