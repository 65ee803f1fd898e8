/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex digits, or an empty string
 * for null or empty input.
 */
package com.miletra.sdk.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util
{
    public static String md5(String string)
    {
        if (TextUtils.isEmpty(string))
        {
            return "";
        }
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes)
            {
                String temp = Integer.toHexString(b & 0xff);
                // toHexString drops leading zeros, so byte 0x0A gives "a", which is padded here to
                // "0a".
                if (temp.length() == 1)
                {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return "";
    }
}
