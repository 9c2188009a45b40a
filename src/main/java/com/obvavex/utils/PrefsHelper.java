/*
 * Provides typed static getters and setters over AppApplication.prefs, one key per setting: device
 * and user IDs, social and download links, the push token, subscription and consent flags, ad unit
 * IDs per network with their display flags and counts, and a JSON list of visited posts. Getters
 * fall back to fixed defaults when a key is absent, mostly an empty string or false.
 * AppApplication.prefs must be set before any member is first used, because the shared editor is
 * created from it when the class initialises.
 */
package com.obvavex.utils;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.obvavex.AppApplication;

import java.util.List;

public class PrefsHelper {

    /**
     * Reads the field on each call, so getters see whatever AppApplication.prefs holds at that
     * moment.
     */
    private static SharedPreferences getPrefs(){
        return AppApplication.prefs;
    }
    /**
     * Every setter shares this one editor. Each setter applies right away, which updates memory at
     * once and writes to disk in the background.
     */
    private static SharedPreferences.Editor editor = getPrefs().edit();

    public static String getDeviceId(){
        return getPrefs().getString("DeviceID", "");
    }

    public static void setDeviceId(String value){
        editor.putString("DeviceID", value).apply();
    }

    public static String getFacebookUrl(){
        return getPrefs().getString("FacebookURL", "");
    }

    public static void setFacebookUrl(String value){
        editor.putString("FacebookURL", value).apply();
    }

    public static String getInstagramUrl(){
        return getPrefs().getString("InstagramURL", "");
    }

    public static void setInstagramUrl(String value){
        editor.putString("InstagramURL", value).apply();
    }

    /**
     * Empty means none is stored; AppUtils then builds store and share links from the package name
     * instead.
     */
    public static String getDownloadUrl(){
        return getPrefs().getString("DownloadURL", "");
    }

    public static void setDownloadUrl(String value){
        editor.putString("DownloadURL", value).apply();
    }

    public static String getFcmToken(){
        return getPrefs().getString("FcmToken", "");
    }

    public static void setFcmToken(String value){
        editor.putString("FcmToken", value).apply();
    }

    public static Integer getAppVersionCode(){
        return getPrefs().getInt("AppVersionCode", 1);
    }

    /**
     * As with every Integer and Boolean setter here, a null argument throws when it is unboxed.
     */
    public static void setAppVersionCode(Integer value){
        editor.putInt("AppVersionCode", value).apply();
    }

    /**
     * Falls back to this app's own package name, which AppUtils uses in store and share links.
     */
    public static String getPackageName(){
        return getPrefs().getString("PackageName", AppApplication.appContext.getPackageName());
    }

    public static void setPackageName(String value){
        editor.putString("PackageName", value).apply();
    }

    public static Boolean getIsSubscribe(){
        return getPrefs().getBoolean("IsSubscribe", false);
    }

    public static void setIsSubscribe(Boolean value){
        editor.putBoolean("IsSubscribe", value).apply();
    }

    /**
     * Unlike the other IDs, this one defaults to "0" rather than an empty string.
     */
    public static String getUserId(){
        return getPrefs().getString("UserID", "0");
    }

    public static void setUserId(String value){
        editor.putString("UserID", value).apply();
    }

    public static Boolean getAdOpen(){
        return getPrefs().getBoolean("AdOpen", false);
    }

    public static void setAdOpen(Boolean value){
        editor.putBoolean("AdOpen", value).apply();
    }

    public static Boolean getFlag(){
        return getPrefs().getBoolean("Flag", false);
    }

    public static void setFlag(Boolean value){
        editor.putBoolean("Flag", value).apply();
    }

    public static Boolean getGlAdOpen(){
        return getPrefs().getBoolean("GL_AdOpen", false);
    }

    public static void setGlAdOpen(Boolean value){
        editor.putBoolean("GL_AdOpen", value).apply();
    }

    public static void setGlAdId(String value){
        editor.putString("GL_AdID", value).apply();
    }

    /**
     * GoogleAdHelper.loadSmartBanner reads this ID.
     */
    public static String getGlSmartBannerId(){
        return getPrefs().getString("GL_SmartBannerId", "");
    }

    public static void setGlSmartBannerId(String value){
        editor.putString("GL_SmartBannerId", value).apply();
    }

    public static Boolean getGlDisplaySmartBanner(){
        return getPrefs().getBoolean("GL_DisplaySmartBanner", false);
    }

    public static void setGlDisplaySmartBanner(Boolean value){
        editor.putBoolean("GL_DisplaySmartBanner", value).apply();
    }

    /**
     * GoogleAdHelper.loadBanner reads this ID for its smart-size banner.
     */
    public static String getGlBannerId(){
        return getPrefs().getString("GL_BannerId", "");
    }

    public static void setGlBannerId(String value){
        editor.putString("GL_BannerId", value).apply();
    }

    public static Boolean getGlDisplayBanner(){
        return getPrefs().getBoolean("GL_DisplayBanner", false);
    }

    public static void setGlDisplayBanner(Boolean value){
        editor.putBoolean("GL_DisplayBanner", value).apply();
    }

    /**
     * GoogleAdHelper.loadMediumBanner reads this ID.
     */
    public static String getGlMediumBannerId(){
        return getPrefs().getString("GL_MediumBannerId", "");
    }

    public static void setGlMediumBannerId(String value){
        editor.putString("GL_MediumBannerId", value).apply();
    }

    public static Boolean getGlDisplayMediumBanner(){
        return getPrefs().getBoolean("GL_DisplayMediumBanner", false);
    }

    public static void setGlDisplayMediumBanner(Boolean value){
        editor.putBoolean("GL_DisplayMediumBanner", value).apply();
    }

    /**
     * GoogleAdHelper.loadNative reads this ID to build its AdLoader.
     */
    public static String getGlNativeId(){
        return getPrefs().getString("GL_NativeId", "");
    }

    public static void setGlNativeId(String value){
        editor.putString("GL_NativeId", value).apply();
    }

    public static Boolean getGlDisplayNative(){
        return getPrefs().getBoolean("GL_DisplayNative", false);
    }

    public static void setGlDisplayNative(Boolean value){
        editor.putBoolean("GL_DisplayNative", value).apply();
    }

    public static String getGlInterstitialId(){
        return getPrefs().getString("GL_InterstitialId", "");
    }

    public static void setGlInterstitialId(String value){
        editor.putString("GL_InterstitialId", value).apply();
    }

    public static Boolean getGlDisplayInterstitial(){
        return getPrefs().getBoolean("GL_DisplayInterstitial", false);
    }

    public static void setGlDisplayInterstitial(Boolean value){
        editor.putBoolean("GL_DisplayInterstitial", value).apply();
    }

    /**
     * Defaults to 0; GoogleAdHelper passes this value plus one to the adapter as its ad interval.
     */
    public static Integer getGlNativeCount(){
        return getPrefs().getInt("GL_NativeCount", 0);
    }

    public static void setGlNativeCount(Integer value){
        editor.putInt("GL_NativeCount", value).apply();
    }

    /**
     * Defaults to 1 and, unlike the other counts, uses a primitive int.
     */
    public static int getGlInterstitialCount(){
        return getPrefs().getInt("GL_InterstitialCount", 1);
    }

    public static void setGlInterstitialCount(int value){
        editor.putInt("GL_InterstitialCount", value).apply();
    }

    /**
     * Together with FB_DisplayBanner, this flag decides whether the Facebook fallback runs when
     * the Google banner fails.
     */
    public static Boolean getFbAdOpen(){
        return getPrefs().getBoolean("FB_AdOpen", false);
    }

    public static void setFbAdOpen(Boolean value){
        editor.putBoolean("FB_AdOpen", value).apply();
    }

    /**
     * Defaults to 4, so FacebookAdHelper sets an ad interval of 5 unless another value is stored.
     */
    public static Integer getFbNativeCount(){
        return getPrefs().getInt("FB_NativeCount", 4);
    }

    public static void setFbNativeCount(Integer value){
        editor.putInt("FB_NativeCount", value).apply();
    }

    /**
     * FacebookAdHelper.loadMediumBanner reads this ID.
     */
    public static String getFbMediumBannerId(){
        return getPrefs().getString("FB_MediumBannerId", "");
    }

    public static void setFbMediumBannerId(String value){
        editor.putString("FB_MediumBannerId", value).apply();
    }

    public static Boolean getFbDisplayMediumBanner(){
        return getPrefs().getBoolean("FB_DisplayMediumBanner", false);
    }

    public static void setFbDisplayMediumBanner(Boolean value){
        editor.putBoolean("FB_DisplayMediumBanner", value).apply();
    }

    public static String getFbNativeId(){
        return getPrefs().getString("FB_NativeId", "");
    }

    public static void setFbNativeId(String value){
        editor.putString("FB_NativeId", value).apply();
    }

    public static Boolean getFbDisplayNative(){
        return getPrefs().getBoolean("FB_DisplayNative", false);
    }

    public static void setFbDisplayNative(Boolean value){
        editor.putBoolean("FB_DisplayNative", value).apply();
    }

    public static String getFbInterstitialId(){
        return getPrefs().getString("FB_InterstitialId", "");
    }

    public static void setFbInterstitialId(String value){
        editor.putString("FB_InterstitialId", value).apply();
    }

    public static Boolean getFbDisplayInterstitial(){
        return getPrefs().getBoolean("FB_DisplayInterstitial", false);
    }

    public static void setFbDisplayInterstitial(Boolean value){
        editor.putBoolean("FB_DisplayInterstitial", value).apply();
    }

    /**
     * FacebookAdHelper.loadNativeBanner reads this ID.
     */
    public static String getFbNativeBannerId(){
        return getPrefs().getString("FB_NativeBannerId", "");
    }

    public static void setFbNativeBannerId(String value){
        editor.putString("FB_NativeBannerId", value).apply();
    }

    public static Boolean getFbDisplayNativeBanner(){
        return getPrefs().getBoolean("FB_DisplayNativeBanner", false);
    }

    public static void setFbDisplayNativeBanner(Boolean value){
        editor.putBoolean("FB_DisplayNativeBanner", value).apply();
    }

    public static String getFbBannerId(){
        return getPrefs().getString("FB_BannerId", "");
    }

    public static void setFbBannerId(String value){
        editor.putString("FB_BannerId", value).apply();
    }

    public static Boolean getFbDisplayBanner(){
        return getPrefs().getBoolean("FB_DisplayBanner", false);
    }

    public static void setFbDisplayBanner(Boolean value){
        editor.putBoolean("FB_DisplayBanner", value).apply();
    }

    public static Boolean getAcceptTermPrivacy(){
        return getPrefs().getBoolean("AcceptTermPrivacy", false);
    }

    public static void setAcceptTermPrivacy(Boolean value){
        editor.putBoolean("AcceptTermPrivacy", value).apply();
    }

    /**
     * Parses the stored JSON array with Gson into a new list on each call, so changes to that list
     * persist only through setVisitedPost. When nothing is stored, the result is an empty list.
     */
    public static List<String> getVisitedPost(){
        return new Gson().fromJson(getPrefs().getString("VisitedPost", "[]"), new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * Stores the list as a JSON array string. A null list is stored as JSON null, which
     * getVisitedPost then returns as null.
     */
    public static void setVisitedPost(List<String> value){
        editor.putString("VisitedPost", new Gson().toJson(value)).apply();
    }


}
