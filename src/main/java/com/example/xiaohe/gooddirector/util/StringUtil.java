/*
 * Checks text against patterns (email, phone number, letters and digits, special characters),
 * joins strings, and derives device ids. getAndroidId packs hashes of the device id, SIM serial
 * and Android ID into a UUID. getUnicodeCheck adds the nanosecond clock to that id and hashes the
 * result with MD5, so each call yields a new 32-character lowercase hex value.
 */
package com.example.xiaohe.gooddirector.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static boolean checkEmaile(String email) {
        boolean flag = false;
        // Requires a local part of word characters joined by single "-" or ".", then "@", then a
        // domain that contains at least one dot. A domain with no dot fails.
        String check = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(email);
        flag = matcher.matches();
        return flag;
    }

    public static boolean checkPhone(String phone) {
        // Accepts exactly 11 digits starting with 1: "10000000000" passes, while 10 digits or a
        // leading "+" fails.
        String regExp = "^(1[0-9]{10})$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    public static String getAndroidId(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, androidId;
        // Prefixing "" turns a null from either call into the text "null", so hashCode never runs
        // on null.
        tmDevice = "" + tm.getDeviceId();
        androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        long m_szDevIDShort = tmDevice.hashCode();
        // The device id hash fills the upper 32 bits.
        long tm_hash = m_szDevIDShort << 32;
        String tmSerial = "" + tm.getSimSerialNumber();

        m_szDevIDShort = tmSerial.hashCode();
        // The SIM serial hash fills the lower 32 bits. The 0xffffffffL mask drops sign extension,
        // so a hash of -1 adds 0x00000000FFFFFFFF rather than setting all 64 bits.
        tm_hash |= m_szDevIDShort & 0xffffffffL;
        long m_szAndroidID = androidId.hashCode();

        // The sign-extended Android ID hash becomes the most significant 64 bits of the UUID.
        String uniqueId = new UUID(m_szAndroidID, tm_hash).toString();

        return uniqueId;
    }

    public static boolean isNumberWithCharacter(String msg, Integer minLength, Integer maxLength) {
        String regular = null;
        // A negative bound, or a max below the min, returns false at once. Otherwise the bounds
        // that are present build the quantifier: min 6 with max null gives "[0-9a-zA-Z]{6,}", and
        // both null allow the empty string.
        if (minLength != null && maxLength != null && maxLength < minLength) {
            return false;
        } else if (minLength != null && minLength < 0) {
            return false;
        } else if (maxLength != null && maxLength < 0) {
            return false;
        } else if (minLength != null && maxLength != null) {
            regular = "[0-9a-zA-Z]{" + minLength + "," + maxLength + "}";
        } else if (minLength == null && maxLength == null) {
            regular = "[0-9a-zA-Z]*";
        } else if (minLength != null && maxLength == null) {
            regular = "[0-9a-zA-Z]{" + minLength + ",}";
        } else if (minLength == null && maxLength != null) {
            regular = "[0-9a-zA-Z]{0," + maxLength + "}";
        }
        // matches() requires the whole string to fit, not just part of it.
        Pattern regex = Pattern.compile(regular);
        Matcher matcher = regex.matcher(msg);
        return matcher.matches();
    }

    /**
     * Requires at least one digit, so an empty string fails.
     */
    public static boolean isNumber(String msg) {
        String regular = "\\d+";
        return msg.matches(regular);
    }


    /**
     * Matches exactly one ASCII letter: "a" passes, "ab" fails.
     */
    public static boolean isCract(String msg) {
        String regular = "[a-zA-Z]";
        return msg.matches(regular);
    }

    public static boolean isSpecialChar(String str) {
        // find() returns true as soon as any single character of str is in the set, which also
        // includes space and underscore, or when a newline, carriage return or tab appears.
        String regex = "[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * Joins the items with salt between them: ["a","b","c"] with "," gives "a,b,c". A null or
     * empty list gives "", and a null item appends "null".
     */
    public static String getStringFromList(List<String> list, String salt) {
        StringBuffer sb = new StringBuffer("");
        if (list != null) {
            boolean flag = false;
            for (String s : list) {
                if (flag)
                    sb.append(salt);
                else
                    flag = true;
                sb.append(s);
            }
        }
        return sb.toString();
    }

    /**
     * Synchronized on the class, so concurrent callers build their values one at a time.
     */
    public static synchronized String getUnicodeCheck(Context context) {
        String uuid = getAndroidId(context) + "_";
        uuid = uuid + System.nanoTime() + "_" + "android";
        return MD5.getMD5(uuid);
    }

}
