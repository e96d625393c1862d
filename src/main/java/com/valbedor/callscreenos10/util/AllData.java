/*
 * Holds app-wide constants (preference key names, temp file names and the fields of one built-in
 * native ad) plus two helpers. HaveNetworkConnection reports whether any Wi-Fi or mobile network
 * is connected. getKey joins S1 to S7, Base64-decodes the result and AES-decrypts it with the
 * UTF-8 bytes of key and the fixed ivBytes, then returns the plaintext as UTF-8 text, or an empty
 * string when any step fails. Preferences reads MAIN_PREFS and the key names below, so changing a
 * value here changes which stored entry it reads.
 */
package com.valbedor.callscreenos10.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class AllData {

    /**
     * Checks every network that getAllNetworkInfo lists and returns true if at least one whose
     * type name is WIFI or MOBILE, in any case, is connected; other network types never count.
     */
    public static boolean HaveNetworkConnection(Context context) {
        boolean HaveConnectedWifi = false;
        boolean HaveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starts empty so that a null ConnectivityManager leaves the loop with nothing to visit
        // and the result false, rather than throwing.
        NetworkInfo[] netInfo = new NetworkInfo[0];
        if (cm != null) {
            netInfo = cm.getAllNetworkInfo();
        }
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    HaveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    HaveConnectedMobile = true;
        }
        return HaveConnectedWifi || HaveConnectedMobile;
    }

    private static final String S1="XKulP6u4Tfw5VihdhgVZZHm299p3pe/mgbJTJvUKL1T790PCrZqxxD6wyCuMy4hsiFbs5yQCBLiX";
    private static final String S2="MBsuXIXuikFIk95t5G/667ieE8tifC9GCsLbjJ6FcmJJQ9pQi2bCnCFAAbLww5J3MgnX2qMvvUAk";
    private static final String S3="IPftwPRUkhwkVBSOlFQyHjJVjP1Dg3S0oHK4evFIQ5GGZY56FMIE0FriapzncyRFLwCg7JyLKE8W";
    private static final String S4="G5YmxMoqaZGQsE6/hOZdAu5rYeR86HycDv7JEhXEb81RC0XwYN5X/nfL/FXGZvp9xxglp/gb5XKk";
    private static final String S5="eZI63Ig2uLyROAnR3c9SkSgUp/q3Tv8Y4dqmOd6Y/suyQEHrobflz2Vi0FWmtNrvWvXj5H5GC+yl";
    private static final String S6="DFM6FCFaRpGGCFIg0xTifNHQX/CsA65pwMlGAzYOcFlOFqiXa/R9wyLVifRRbhJIMAMVpb9vhtlb";
    private static final String S7="xBEEOcDXQrT5YH/v+2o+mvMyOgjUWsCzENjJeUW9qYhMH+K13YIdmeg3fViV1V91+O7Oo7y50qBsqw==";

    /**
     * Built once at class load; S7 ends in the Base64 padding "==", so it has to stay last, and
     * the pieces only decode to the stored ciphertext when joined in this order.
     */
    private static final String _key=S1+S2+S3+S4+S5+S6+S7;

    /**
     * getKeyBytes turns this into the AES key through its UTF-8 bytes, so its byte length, not its
     * character count, is what has to be 16, 24 or 32.
     */
    private static final String key="YOUR_AES_KEY_HERE";
    /**
     * Sixteen bytes, the AES block size, which is the IV length CBC requires.
     */
    private static final byte[] ivBytes = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00, 0x00, 0x00, 0x00,0x00, 0x00, 0x00};

    /**
     * Returns null only if UTF-8 were unsupported, which the Java platform rules out, since every
     * implementation must provide it.
     */
    private static byte[] getKeyBytes() {
        byte[] keyBytes = null;
        try {
            keyBytes = key.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return keyBytes;
    }




    /**
     * Every caught failure only prints a stack trace, so an empty result is the only sign to
     * callers that no key came out.
     */
    public static String getKey() {
        byte[] cpText;
        cpText = null;
        try {
            // Base64.DEFAULT expects padded text like _key; malformed Base64 throws
            // IllegalArgumentException, which is not among the caught types and so reaches the
            // caller.
            cpText = AES256Cipher.decrypt(ivBytes,getKeyBytes(), Base64.decode(_key.getBytes("UTF-8"),Base64.DEFAULT));
        } catch (IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        String outputtext="";

        if (cpText != null) {
            try {
                outputtext= new String(cpText,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return outputtext;
    }





    /**
     * Name of the SharedPreferences file that Preferences opens for every setting except the
     * interstitial count.
     */
    public static String MAIN_PREFS = "PREFS";

    /**
     * Key names under MAIN_PREFS; Preferences reads each with its own default, for example false
     * for CHOOSE_CUSTOM_BACKGROUND and 100 for RINGTONE.
     */
    public static String APP_INTRO = "appintro";

    public static String RINGTONE = "ringtone";

    /**
     * The value under this key is one comma-joined string of numbers that Preferences.isBlocked
     * and unblock split and compare.
     */
    public static String BLOCK_STRING = "block";

    public static String CHOOSE_CUSTOM_BACKGROUND = "custombackground";


    public static String CHOOSE_APP_BACKGROUND = "appbackground";

    public static String SPEED_DIAL_SLOT = "sppeddial";



    public static String TEMP_FOLDER_NAME = "tempcallscreen";

    public static String TEMP_BG_FILE_NAME = "tempbg";



    /**
     * Fields of one fixed native ad held as plain strings; they are public and not final, so an
     * assignment anywhere changes what every reader sees.
     */
    public static String NativeAdID = "1";

    public static String NativeAdIconLink = "";

    public static String NativeAdTitle = "Dialer Vault";

    /**
     * An application id in package form, not a web link.
     */
    public static String NativeAdLink = "com.valbedor.dialer.vault";

    public static String NativeAdDisc = "Dialer Vault helps you hide your private photo, video, audio, and files with personal user password. ";

    /**
     * The download range and the rating are kept as text, not as numbers.
     */
    public static String NativeAdDownload = "100000-500000";

    public static String NativeAdStar = "4.5";


    /**
     * Package-private keys read through Preferences; ANIMATION_NAME holds text that getAnimation
     * parses as an integer.
     */
    static String IS_FULL_SCREEN = "preffullscreen";
    static String ANIMATION_NAME = "prefanimation";
    static String WANT_SWIPE = "prefswipebutton";
    static String BACK_ENABLE = "prefback";
    static String NUMBER_FORMET = "prefnumberformate";
    static String ENABLE_OUTGOING = "prefoutgoingcall";
    static String ENABLE_INCOMMING = "prefincomingcall";
    /**
     * Key for the string that setPayload and getPayload store.
     */
    static String PAYLOAD = "payload";
}
