package com.garvalix.enigma;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EnigmaUtils {
    private final static int[] data = {

    };

    public static String enigmatization(byte[] oracle) {
        try {
            return new String(decrypt(keyToBytes(data), oracle));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] decrypt(byte[] keyBytes, byte[] b) throws Exception {
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] ivTemp = new byte[cipher.getBlockSize()];
        IvParameterSpec iv = new IvParameterSpec(ivTemp);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return cipher.doFinal(b);
    }

    // Uses only the largest multiple of 16 entries as key characters.
    private static byte[] keyToBytes(int[] data) {
        int keyLength = (data.length / 16) * 16;
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < keyLength; i++) {
            result.append((char) data[i]);
        }
        return result.toString().getBytes();
    }
}
