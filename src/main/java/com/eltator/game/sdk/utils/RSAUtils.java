/*
 * Encrypts a string with the embedded RSA public key and returns Base64 text. The UTF-8 bytes are
 * split into chunks that each fit one RSA block. Each chunk is encrypted on its own, and the
 * ciphertexts are concatenated before encoding.
 */
package com.eltator.game.sdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（设备信息上报用）
 */
public class RSAUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    // 1024位密钥，PKCS1填充每段最多加密117字节
    private static final int MAX_ENCRYPT_BLOCK = 117;
    /**
     * Base64 text of an X.509-encoded public key, decoded and parsed again on every call.
     */
    private static final String DEFAULT_PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDH+8xGdcc0MUpk1neu3LFdKgQr7myLnpTnw6Nzq/CwwurNTZKGI9ZNa4pPEg4L"
                    + "pTmphv6jm2OnL89SQDBDG2XSAsJ6Ic380Mvk72Spte6ffMqkHjvh9Mo62PrIBfg1QECplIrhJqxJAuZYDTaChmo1Ju66e0Ci"
                    + "OCsz1vzj2KAuLwIDAQAB";

    /**
     * 用默认公钥分段加密，返回Base64字符串，失败时返回空字符串
     */
    public static String encryptWithDefault(String data) {
        try {
            byte[] keyBytes = Base64.decode(DEFAULT_PUBLIC_KEY, Base64.NO_WRAP);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] input = data.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // For 300 input bytes, the blocks are 117, 117 and 66 bytes. With a 1024-bit key each
            // block yields 128 bytes, so 384 bytes are encoded. Empty input skips the loop and
            // returns "".
            for (int offset = 0; offset < input.length; offset += MAX_ENCRYPT_BLOCK) {
                int len = Math.min(MAX_ENCRYPT_BLOCK, input.length - offset);
                out.write(cipher.doFinal(input, offset, len));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null data argument, ends here, and the method returns "".
            e.printStackTrace();
        }
        return "";
    }
}
