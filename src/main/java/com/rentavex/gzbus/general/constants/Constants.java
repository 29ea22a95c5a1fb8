/*
 * Holds three public static final strings that any class can read without an instance.
 */
package com.rentavex.gzbus.general.constants;

/*
 * 项目中用到的一些常量
 */

public class Constants {
    public static final String APPID = "YOUR_APP_ID";
    public static final String NativeExpressPosID = "YOUR_NATIVE_EXPRESS_POS_ID";
    public static final String SplashPosID = "YOUR_SPLASH_POS_ID";
}
