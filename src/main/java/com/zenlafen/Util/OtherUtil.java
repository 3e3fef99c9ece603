/*
 * Holds values that WXEntryActivity writes and returns them as text by key; the launch argument is
 * cleared on read, and unknown keys give "".
 */
package com.zenlafen.Util;

public class OtherUtil {
	
	public static String AppOpenUrlArg = "";
	public static float BatteryLevel = 0.0f;
	public static int GsmSignalStrength = 0;
	public static String GetValue(String key)
	{
		if(key.equals("AppOpenUrlArg"))
		{
			String ret = AppOpenUrlArg;
			AppOpenUrlArg = "";
			return ret;
		}
		if(key.equals("CameraPath"))
			return "/sdcard/DCIM/Camera";
		
		if(key.equals("BatteryLevel"))
			return String.valueOf(BatteryLevel);
		
		if(key.equals("GsmSignalStrength"))
			return String.valueOf(GsmSignalStrength);
		
		return "";
	}
}
