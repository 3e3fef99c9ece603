/*
 * Acts as the main Unity activity and also as the WeChat SDK's event handler. Each incoming intent
 * has its "arg" extra copied into OtherUtil.AppOpenUrlArg and is passed to SocialShare.mWXApi once
 * that API exists. Battery level and GSM signal strength are kept current in OtherUtil's static
 * fields by a receiver and a listener set up in onCreate and removed in onDestroy.
 * SocialShare.Initial relies on the activity that onCreate stores, and login results come back
 * through onResp to the Unity object "GlobalObjects".
 */
package com.obvetro.majiangxifeng.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zenlafen.Util.OtherUtil;
import com.zenlafen.Util.SocialShare;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class WXEntryActivity extends UnityPlayerActivity implements IWXAPIEventHandler {
	
	private BroadcastReceiver batteryReceiver;
	private PhoneStateListener signalListener;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Stored first because SocialShare.Initial and WXLogin use this activity as both context
        // and event handler, so they must run after onCreate.
        SocialShare.mActivity = this;
        if(getIntent().hasExtra("arg"))
        {
        	String arg = getIntent().getStringExtra("arg");
        	OtherUtil.AppOpenUrlArg = arg;
        }
        // On a first launch mWXApi is still null; Initial creates it later and then handles this
        // same launch intent itself.
        if(SocialShare.mWXApi != null)
        	SocialShare.mWXApi.handleIntent(getIntent(), this);
        
        IntentFilter batteryLevelFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		// Unregistered in onDestroy, with the signal listener.
		registerReceiver(batteryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The fraction is level over scale, e.g. level 45 with scale 100 gives 0.45; the
				// float cast avoids integer division, which would give 0.
				int level = intent.getExtras().getInt("level");
				int total = intent.getExtras().getInt("scale");
				OtherUtil.BatteryLevel = (float) level / total;
			}
		}, batteryLevelFilter);
		
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(signalListener = new PhoneStateListener() {
			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				super.onSignalStrengthsChanged(signalStrength);
				// Stored as the raw value from getGsmSignalStrength and read back as text through
				// OtherUtil.GetValue.
				OtherUtil.GsmSignalStrength = signalStrength
						.getGsmSignalStrength();
			}
		}, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }
    
    @Override
    protected void onDestroy() {
    	// Both objects are the ones kept in the fields by onCreate, so this must not run before
    	// onCreate has.
    	unregisterReceiver(batteryReceiver);
    	((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(signalListener, PhoneStateListener.LISTEN_NONE);
    	super.onDestroy();
    }
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent means later getIntent calls, including WXLogin's
		// handleIntent, see this intent and not the one the activity started with.
		this.setIntent(intent);
		if(SocialShare.mWXApi != null)
        	SocialShare.mWXApi.handleIntent(getIntent(), this);
		if(intent.hasExtra("arg"))
        {
        	String arg = intent.getStringExtra("arg");
        	OtherUtil.AppOpenUrlArg = arg;
        }
	}

	@Override
	public void onReq(BaseReq baseReq) {}


	@Override
	public void onResp(BaseResp resp) {
		// Only login responses are handled; share responses and other types fall through with no
		// effect.
		if(resp instanceof SendAuth.Resp)
		{
			SendAuth.Resp spResp = (SendAuth.Resp)resp;
			// The answer is used up; a blank intent keeps WXLogin from handing it over again.
			setIntent(new Intent());
			// On success the authorization code is the message argument; any other errCode sends
			// the text "false", so the Unity side tells the cases apart by that value.
			if(spResp.errCode == BaseResp.ErrCode.ERR_OK){
				Log.i("Unity", "code:"+spResp.code);
				UnityPlayer.UnitySendMessage("GlobalObjects", "LoginResponse", spResp.code);
			}
			else
			{
				Log.e("Unity", String.valueOf(spResp.errStr));
				UnityPlayer.UnitySendMessage("GlobalObjects", "LoginResponse", "false");
			}
		}
	}
}
