/*
 * Receives broadcasts and only logs that one arrived; the intent's action and extras are ignored.
 */
package com.obnevik.keyboard.language;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PackBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("main_lang", "PackBroadcastReceiver.onReceive");
    }
}
