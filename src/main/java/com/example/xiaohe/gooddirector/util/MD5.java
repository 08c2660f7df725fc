/*
 * Hashes a string's bytes with MD5 and returns hex text in one of two styles. getMD5 gives
 * lowercase hex and returns null if hashing fails. getMD5String gives uppercase hex and returns an
 * empty string if hashing fails. Both take the bytes in the platform default charset, so the same
 * text can hash differently where that charset differs.
 */
package com.example.xiaohe.gooddirector.util;

import java.security.MessageDigest;

public class MD5 {
    public static final String getMD5(String s) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] strTemp = s.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The mask matters for the high nibble: byte0 >>> 4 first widens the signed byte,
                // so byte 0xA5 gives 0x0FFFFFFA, which masks to 0xA ("a"). The low nibble 5
                // follows, giving "a5".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }


    public static String getMD5String(String retStr) {
        String md5 = "";
        try {
            byte[] data = retStr.getBytes();
            MessageDigest md5_1 = MessageDigest.getInstance("MD5".toUpperCase());
            System.out.println(data.length);
            for (int i = 0; i < data.length; i++) {
                md5_1.update(data[i]);
            }
            byte[] outStr = md5_1.digest();
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < outStr.length; offset++) {
                int i = outStr[offset];
                // A negative byte is mapped into 0-255, so -91 becomes 165 (0xA5). A value below
                // 16 gets a leading "0", so every byte yields exactly two characters.
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toString(i, 16).toUpperCase());
            }
            md5 = buf.toString();
        } catch (Exception e) {
        }
        return md5;
    }
}
