/*
 * Keeps small app settings in one private SharedPreferences file behind static methods. A single
 * hidden instance, pu, opens the file once when the class is first used, and every static accessor
 * reads or writes through its sp field. Generic typed get/put pairs do the storage. The named
 * helpers (first-use flag, cart count, shipping, navigation, Sina token, city database version)
 * only fix a key and a default. Each write opens an editor and calls commit, so it reaches storage
 * before returning.
 */
package com.branevex.frame.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.branevex.frame.commons.data.DataServer;

public class PreferUtils {
    /**
     * Shared by setReceiveAddr, getReceiveAddr and saveShippingInfo, so all three read and write
     * the same stored address.
     */
    private static String  PREFER_RECEIVE_ADDR = "receive_address";
    private static final String   PREFERNAME                 = "branevex_prefer";
    private static final String   PREFER_ISFIRSTUSE          = "isfirstuse";
    private static final String   PREFER_ADIMGURL            = "adimgurl";
    private static final String   PREFER_ADIMGID             = "adimgid";
    private static final String   PREFER_ADIMGVALIDATETIME   = "adimgvalidatetime";
    private static final String   PREFER_SHOPCARNUM          = "shopcarnum";
    private static final String   PREFER_SHIPPINGMETHOD      = "shippingMethod";
    private static final String   PREFER_SHIPPINGINFOID      = "shippingInfoId";
    private static String NAVIGATION_INFO = "navigation_info";

    private static String SINA_WEIBO_TOKEN = "sina_token";
    private static String SINA_WEIBO_EXPIRES_IN = "expires_in";
    private static final int PREFER_MODE = Context.MODE_PRIVATE;
    /**
     * Built during class initialization, so the first use of any static method runs the
     * constructor, and DataServer.getLFApplication() must already return a Context by then.
     */
    private static PreferUtils pu = new PreferUtils();
    public static String getFileName()
    {
        return PREFERNAME;
    }
    
    private SharedPreferences sp = null;
    public PreferUtils()
    {
        // MODE_PRIVATE keeps the file readable only by this app. The name is the same constant
        // getFileName returns, so code that opens the file by that name sees the same data.
        sp = DataServer.getLFApplication().getSharedPreferences(PREFERNAME,PREFER_MODE);
    }
    
    public static boolean isFirstUse() {
        // A missing key means true, so a fresh install reports first use until notFirstUse stores
        // false.
        return pu.sp.getBoolean(PREFER_ISFIRSTUSE, true);
    }

    public static void notFirstUse() {
        SharedPreferences.Editor editor = pu.sp.edit();
        editor.putBoolean(PREFER_ISFIRSTUSE, false);
        editor.commit();
    }

    public static SharedPreferences getSharedPreferences()
    {
        return pu.sp;
    }
    
    public static void putString(String key, String value)
    {
        SharedPreferences.Editor editor = pu.sp.edit();
        editor.putString(key, value);
        // commit blocks until the write finishes, and its boolean result is not passed back to the
        // caller.
        editor.commit();
    }
    
    public static String getString(String key)
    {
        // Missing keys read as the empty string, so a stored "" and an absent entry look the same
        // to callers.
        return pu.sp.getString(key, "");
    }
    
    public static String getString(String key, String defaultvalue)
    {
        return pu.sp.getString(key, defaultvalue);
    }

    public static int getInt(String key, int defaultvalue)
    {
        return pu.sp.getInt(key, defaultvalue);
    }

    public static void putInt(String key, int value)
    {
        SharedPreferences.Editor editor = pu.sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static long getLong(String key, long defaultvalue) {
        return pu.sp.getLong(key, defaultvalue);
    }

    public static void putLong(String key, long value)
    {
        SharedPreferences.Editor editor = pu.sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }
    
    public static boolean getBoolean(String key, boolean defaultvalue)
    {
        return pu.sp.getBoolean(key, defaultvalue);
    }

    public static void putBoolean(String key, boolean value)
    {
        SharedPreferences.Editor editor = pu.sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static int getAdImageID()
    {
        // Yields -1 when no ad image id has been stored.
        return getInt(PREFER_ADIMGID, -1);
    }

    public static String getAdimgUrl()
    {
        return getString(PREFER_ADIMGURL);
    }

    public static long getAdAvalidateTime()
    {
        // Yields 0 when no validity time has been stored.
        return getLong(PREFER_ADIMGVALIDATETIME, 0);
    }
    
    public static void setShopCarNUm(int num) {
    	
    	putInt(PREFER_SHOPCARNUM, num);
    }
    
    public static int getShopCarNUm() {
    	return getInt(PREFER_SHOPCARNUM, 0);
    }

    public static void setShippingMethod(String shippingMethod){
        putString(PREFER_SHIPPINGMETHOD, shippingMethod);
    }


    public static String getShippingMethod(){
        return getString(PREFER_SHIPPINGMETHOD, "");
    }


    public static void setshippingInfoId(long shippingInfoId){
        putLong(PREFER_SHIPPINGINFOID, shippingInfoId);
    }


    public static long getshippingInfoId(){
        return getLong(PREFER_SHIPPINGINFOID, 0);
    }

    public static void setReceiveAddr(String addr){
        putString(PREFER_RECEIVE_ADDR, addr);
    }

    public static String getReceiveAddr() {
       return getString(PREFER_RECEIVE_ADDR, "");
    }
    
    public static void saveShippingInfo(long shippingInfoId, String address){
    	// Both values go through one editor and one commit, so the id and address are written
    	// together. Calling setshippingInfoId and setReceiveAddr instead commits each one
    	// separately.
    	SharedPreferences.Editor spe = pu.sp.edit();
    	spe.putLong(PREFER_SHIPPINGINFOID, shippingInfoId);
    	spe.putString(PREFER_RECEIVE_ADDR, address);
    	spe.commit();
    }

    public static void saveNavigationInfo(String navigation_info){
        putString(NAVIGATION_INFO, navigation_info);
    }

    public static String getNavigationInfo(){
       return getString(NAVIGATION_INFO);
    }

    /**
     * Token and expiry are committed one after the other. Passing empty strings, as the logout
     * helpers in Tools do, leaves both reading as empty.
     */
    public static void saveSinaAccessToken(String access_token, String expires_in){
        putString(SINA_WEIBO_TOKEN, access_token);
        putString(SINA_WEIBO_EXPIRES_IN, expires_in);
        LogUtils.error("expires_in=" + expires_in);
    }

    public static String getSinaAccessToken(){
        return getString(SINA_WEIBO_TOKEN);
    }

    public static String getSinaExpiresIn(){
        return getString(SINA_WEIBO_EXPIRES_IN);
    }

    public static void setAddressManagerDBVersion(int version){
        // The key is a literal here, so getAddressManagerDBVersion must use the very same string.
        putInt("cityversion", version);
    }

    public static int getAddressManagerDBVersion(){
       // Yields 0 when no version has been recorded yet.
       return getInt("cityversion", 0);
    }





}
