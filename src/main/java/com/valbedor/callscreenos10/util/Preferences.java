/*
 * Wraps SharedPreferences access: each getter or setter opens the file named by AllData.MAIN_PREFS
 * in private mode and reads or writes one key, except the interstitial count, which lives in a
 * separate file. Setters use apply, so the value is visible to later reads at once and reaches
 * disk in the background. The block list is one comma-joined string that isBlocked and unblock
 * split and compare by their last ten characters.
 */
package com.valbedor.callscreenos10.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {


    /**
     * Null when nothing is stored yet; the same holds for the payload, both Res entries and both
     * web-service URLs below.
     */
    public static String getTocken(Context context){
        return context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE).getString("Tocken",null);
    }

    public static void setTocken(Context context,String tocken){
        SharedPreferences prefs =context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE);
        prefs.edit().putString("Tocken",tocken).apply();
    }



    /**
     * The string is stored as given under AllData.PAYLOAD, whatever it holds.
     */
    public static void setPayload(Context context,String URL){
        SharedPreferences prefs =context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE);
        prefs.edit().putString(AllData.PAYLOAD,URL).apply();
    }

    public static String getPayload(Context context){
        return context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE).getString(AllData.PAYLOAD,null);
    }



    public static String getADRes(Context context){
        return context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE).getString("ADRes",null);
    }

    public static void setADRes(Context context,String ADRes){
        SharedPreferences prefs =context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE);
        prefs.edit().putString("ADRes",ADRes).apply();
    }


    /**
     * Base URL that ApiClientAds reads only when it first builds its client, so a later set does
     * not reach that client.
     */
    public static String getADWebService(Context context){
        return context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE).getString("ADWebService",null);
    }

    /**
     * Despite the parameter name, this stores the ad service URL; Retrofit requires a base URL to
     * end in '/'.
     */
    public static void setADWebService(Context context,String ADRes){
        SharedPreferences prefs =context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE);
        prefs.edit().putString("ADWebService",ADRes).apply();
    }



    public static String getValbeDorCallThemeRes(Context context){
        return context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE).getString("ValbeDorCallThemeRes",null);
    }

    public static void setValbeDorCallThemeRes(Context context,String ADRes){
        SharedPreferences prefs =context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE);
        prefs.edit().putString("ValbeDorCallThemeRes",ADRes).apply();
    }


    /**
     * Base URL that ApiClientThemes reads only when it first builds its client.
     */
    public static String getValbeDorCallThemeWebService(Context context){
        return context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE).getString("ValbeDorCallThemeWebService",null);
    }

    public static void setValbeDorCallThemeWebService(Context context,String ADRes){
        SharedPreferences prefs =context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE);
        prefs.edit().putString("ValbeDorCallThemeWebService",ADRes).apply();
    }


    /**
     * False when CHOOSE_CUSTOM_BACKGROUND was never written.
     */
    public static boolean isCustomBackgroundChoose(Context context){
        return context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE).getBoolean(AllData.CHOOSE_CUSTOM_BACKGROUND,false);
    }

    public static boolean getBackEnable(Context context){
        return context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE).getBoolean(AllData.BACK_ENABLE,false);
    }

    public static boolean getNumberFormet(Context context){
        return context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE).getBoolean(AllData.NUMBER_FORMET,false);
    }

    /**
     * Both call directions default to enabled, while the flags above default to false.
     */
    public static boolean getEnableOutgoing(Context context){
        return context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE).getBoolean(AllData.ENABLE_OUTGOING,true);
    }

    public static boolean getEnableIncomming(Context context){
        return context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE).getBoolean(AllData.ENABLE_INCOMMING,true);
    }

    /**
     * Parses stored text as an integer: the default "1" gives 1, and stored text that is not a
     * whole number throws NumberFormatException.
     */
    public static Integer getAnimation(Context context){
        return Integer.parseInt(context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE).getString(AllData.ANIMATION_NAME,"1"));
    }

    /**
     * Boxed, but never null, because getBoolean returns a primitive with a default of true.
     */
    public static Boolean wantSwipe(Context context){
        return context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE).getBoolean(AllData.WANT_SWIPE,true);
    }

    public static Boolean IsFullScreenActivity(Context context){
        return context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE).getBoolean(AllData.IS_FULL_SCREEN,true);
    }

    /**
     * Defaults to 100 when no ringtone has been stored.
     */
    public static int getSelectedRingtone(Context context){
        return context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE).getInt(AllData.RINGTONE,100);
    }

    /**
     * Empty when nothing is blocked; "".split(",") then yields one empty entry, which isBlocked
     * and unblock skip.
     */
    public static String getBlockString(Context context){
        return context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE).getString(AllData.BLOCK_STRING,"");
    }

    /**
     * Whether the comma-joined block list holds an entry for this number. Entries and number are
     * matched on their last 10 characters (all of them when shorter), so a stored "+919876543210"
     * stands for "9876543210", while "5550100" does not stand for "100".
     */
    public static boolean isBlocked(Context context,String number){
        for (String entry : getBlockString(context).split(",")) {
            // A null number throws in blockTail once a non-empty entry is reached.
            if (entry.length() > 0 && blockTail(entry).equals(blockTail(number))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops every entry that isBlocked matches to this number; the other entries stay as stored.
     */
    public static void unblock(Context context,String number){
        // Each kept entry gets a leading comma: stored "111,222,333" with "222" unblocked becomes
        // ",111,333", and removing the last entry leaves an empty string.
        StringBuilder kept = new StringBuilder();
        for (String entry : getBlockString(context).split(",")) {
            if (entry.length() > 0 && !blockTail(entry).equals(blockTail(number))) {
                kept.append(",").append(entry);
            }
        }
        // Written even when nothing matched, which only changes "111,222" to ",111,222"; isBlocked
        // reads both forms the same.
        context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE).edit().putString(AllData.BLOCK_STRING,kept.toString()).apply();
    }

    /**
     * Keeps the last 10 characters, for example "00441234567890" becomes "1234567890"; strings of
     * 10 or fewer come back unchanged.
     */
    private static String blockTail(String number){
        return number.length() > 10 ? number.substring(number.length() - 10) : number;
    }

    /**
     * False when APP_INTRO was never written.
     */
    public static Boolean getIntro(Context context){
        return context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE).getBoolean(AllData.APP_INTRO,false);
    }

    public static void setBannerAdmob(Context context,boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE);
        prefs.edit().putBoolean("BannerIsAdmob",value).apply();
    }

    /**
     * Both ad-network flags default to false when never set.
     */
    public static boolean isBannerIsAdmob(Context context){
        return context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE).getBoolean("BannerIsAdmob",false);
    }

    public static void setInterstitialAdmob(Context context,boolean value) {
        SharedPreferences prefs =context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE);
        prefs.edit().putBoolean("InterstitialIsAdmob",value).apply();
    }

    public static boolean isInterstitialIsAdmob(Context context){
        return context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE).getBoolean("InterstitialIsAdmob",false);
    }

    /**
     * Unlike every other entry, this counter is kept in its own preferences file, so clearing
     * MAIN_PREFS leaves it in place.
     */
    public static void setInterstitialCount(Context context,int value) {
        SharedPreferences prefs =context.getSharedPreferences("DialerVault",Context.MODE_PRIVATE);
        prefs.edit().putInt("IntCount",value).apply();
    }

    /**
     * 0 before the first setInterstitialCount.
     */
    public static int getInterstitialCount(Context context){
        return context.getSharedPreferences("DialerVault",Context.MODE_PRIVATE).getInt("IntCount",0);
    }

    public static void setGPlusDialog(Context context,int value) {
        SharedPreferences prefs =context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE);
        prefs.edit().putInt("gplus",value).apply();
    }

    /**
     * 0 when setGPlusDialog has never stored a value.
     */
    public static int getGPlusDialog(Context context){
        return context.getSharedPreferences(AllData.MAIN_PREFS,Context.MODE_PRIVATE).getInt("gplus",0);
    }
}
