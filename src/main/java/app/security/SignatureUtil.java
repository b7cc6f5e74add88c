/*
 * Hashes the first signing certificate of the named package with the given MessageDigest algorithm
 * and returns lowercase hex, or null when any step throws, such as an unknown package or
 * algorithm.
 */
package app.security;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class SignatureUtil {
    public static String getSignature(Context ctx, String packageName, String algorithm) {
        try {
            byte[] cert = ctx.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            StringBuilder sb = new StringBuilder();
            // Each byte becomes exactly two hex digits, negative ones included, so SHA-256 gives
            // 64 characters.
            for (byte b : MessageDigest.getInstance(algorithm).digest(cert)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
