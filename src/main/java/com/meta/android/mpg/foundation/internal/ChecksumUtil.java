/*
 * Computes a 32-character lowercase hex checksum over an SDK version, package name, key and
 * content.
 */
package com.meta.android.mpg.foundation.internal;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 拉起233乐园时消息的校验和
 */
public final class ChecksumUtil {

    private ChecksumUtil() {
    }

    // MD5(sdkVersion + packageName + appKey + content) 的32位小写十六进制
    public static String computeChecksum(int sdkVersion, String packageName, String appKey, String content) {
        // The parts are joined with no separator, so version 12 with package "a" and version 1
        // with package "2a" give the same text.
        String text = sdkVersion + packageName + appKey + content;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            // Signum 1 makes BigInteger read the digest as positive, and %032x left-pads with
            // zeros, so a digest whose first byte is zero still yields 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
