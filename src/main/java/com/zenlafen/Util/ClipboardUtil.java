/*
 * Lets Unity code write and read the device's primary clipboard as plain text, reaching the
 * clipboard service through the current Unity activity.
 */
package com.zenlafen.Util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class ClipboardUtil {
	
	@SuppressLint("NewApi")
	public static void SetString(String text)
	{
	    ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
	    ClipData clip = ClipData.newPlainText("LynxText", text);
	    clipboard.setPrimaryClip(clip);
	}
	
	@SuppressLint("NewApi")
	public static String GetString()
	{
		// Stays empty when the clipboard holds no clip or a clip with no items.
		String retString = "";
	    ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
	    ClipData clip = clipboard.getPrimaryClip();
	    if(clip != null && clip.getItemCount() > 0)
	    {
	    	// Only the first item is read; any further items in the clip are ignored.
	    	ClipData.Item item = clip.getItemAt(0);
	    	// Non-text items, such as a URI or an intent, are given as their text form.
	    	retString = item.coerceToText(UnityPlayer.currentActivity).toString();
	    }
	    return retString;
	}
}
