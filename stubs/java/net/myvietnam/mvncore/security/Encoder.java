// Replacement of the support library (not its published build): URL path encoding and AES text encryption.
package net.myvietnam.mvncore.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public final class Encoder {

    // kept as they are: the URL structure (host:port, path, query, fragment) and the usual sub-delimiters
    private static final String SAFE_CHARS = "-_.~/:?&=#+;,@!$*()";
    private static final String AES_MODE = "AES/CBC/PKCS5Padding";
    private static final SecureRandom RANDOM = new SecureRandom();

    private Encoder() {
    }

    /**
     * Percent-encodes (UTF-8) every character of the URL that is not a letter, a digit or one of
     * SAFE_CHARS. An existing %XX escape is kept, so an already encoded URL stays the same.
     */
    public static String encodePath(String path) {
        StringBuilder result = new StringBuilder(path.length() + 16);
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || SAFE_CHARS.indexOf(c) >= 0) {
                result.append(c);
            } else if (c == '%' && i + 2 < path.length() && isHex(path.charAt(i + 1)) && isHex(path.charAt(i + 2))) {
                result.append(c);
            } else {
                int end = Character.isHighSurrogate(c) && i + 1 < path.length() ? i + 2 : i + 1;
                byte[] bytes = path.substring(i, end).getBytes(StandardCharsets.UTF_8);
                for (byte b : bytes) {
                    result.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
                          .append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
                }
                i = end - 1;
            }
        }
        return result.toString();
    }

    /** AES-128 (key = first 16 bytes of SHA-256 of the key text), random IV; returns hex of IV + ciphertext. */
    public static String encrypt_AES_to_HEX(String text, String key) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(AES_MODE);
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] all = Arrays.copyOf(iv, iv.length + encrypted.length);
        System.arraycopy(encrypted, 0, all, iv.length, encrypted.length);
        return Hex.encodeHexString(all);
    }

    public static String decrypt_AES_from_HEX(String hex, String key) throws GeneralSecurityException {
        byte[] all;
        try {
            all = Hex.decodeHex(hex);
        } catch (DecoderException e) {
            throw new GeneralSecurityException("The encrypted text is not valid hex.", e);
        }
        if (all.length <= 16) {
            throw new GeneralSecurityException("The encrypted text is too short.");
        }
        Cipher cipher = Cipher.getInstance(AES_MODE);
        cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new IvParameterSpec(all, 0, 16));
        return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec aesKey(String key) {
        return new SecretKeySpec(Arrays.copyOf(DigestUtils.sha256(key), 16), "AES");
    }

    private static boolean isHex(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }
}
