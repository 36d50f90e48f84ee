package com.elvator.laidianzhushou.utils.HttpUtil;

import android.content.Context;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers of the 106 SMS channel: the request's timestamp and its MD5 sign.
 */
public class HttpUtil {
    /**
     * The gateway's signing key, given with the SMS account; a placeholder here.
     */
    public static final String Sign = "YOUR_SMS_SIGN_KEY";

    /**
     * The context is unused; every call returns a new instance.
     */
    public static HttpUtil getHttpUtil(Context context) {
        return new HttpUtil();
    }

    /**
     * The request's timestamp, yyyyMMddHHmmss.
     */
    public String getnewtime(int type) {
        // Local clock in the default time zone; type is ignored. A new formatter per call because
        // SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String stringToMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // %032x left-pads with zeros: BigInteger drops leading zero bytes, and the result
            // still has 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
