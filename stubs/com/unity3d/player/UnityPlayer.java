// Stand-in for the Unity engine's UnityPlayer, which the game supplies at run time: only the
// members this plug-in uses. UnitySendMessage logs what the game would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		// The real Unity calls this method on the scene object of that name.
		Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
	}
}
