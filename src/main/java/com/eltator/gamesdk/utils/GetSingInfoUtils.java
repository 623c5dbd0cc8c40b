/*
 * Hashes the app's own signing certificate with the chosen algorithm and returns lower-case hex;
 * the three public methods differ only in the algorithm name. Any exception, a null context or a
 * missing signature yields an empty string instead of an exception.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 应用签名证书的指纹（小写十六进制，无分隔符）
 */
public class GetSingInfoUtils {

    public static String signatureMD5(Context context) {
        return getSingInfo(context, "MD5");
    }

    public static String signatureSHA1(Context context) {
        return getSingInfo(context, "SHA-1");
    }

    public static String signatureSHA256(Context context) {
        return getSingInfo(context, "SHA-256");
    }

    private static String getSingInfo(Context context, String type) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signature is hashed, so an app with several signers gets the first
            // signer's fingerprint.
            byte[] digestBytes = MessageDigest.getInstance(type).digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digestBytes) {
                // OR-ing 0x100 forces three hex digits, so substring(1,3) keeps a leading zero:
                // byte 0x0A gives 0x10A, which prints as 10a and is cut to 0a.
                sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (Exception e) {
            TwLogUtils.e(e.getMessage());
        }
        return "";
    }
}
