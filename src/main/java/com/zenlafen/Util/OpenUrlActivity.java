/*
 * Takes the "arg" query parameter of the launching URI and passes it as an extra to
 * WXEntryActivity, then finishes itself.
 */
package com.zenlafen.Util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obvetro.majiangxifeng.wxapi.WXEntryActivity;

public class OpenUrlActivity extends Activity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String arg = getIntent().getData().getQueryParameter("arg");
        Log.i("Unity", "arg:"+arg);
        // A missing parameter becomes "", so the extra is always present.
        if(arg == null)
        	arg = "";
        Intent it = new Intent();
        it.putExtra("arg", arg);
        it.setClass(this, WXEntryActivity.class);
        startActivity(it);
        finish();
    }
}
