/*
 * Reacts to any broadcast it receives, without reading the intent, by starting the loading work
 * through a scheduled job or BlackWhiteLoaderService.
 */
package com.talnora.fpl.ita.secu.bw.client.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.talnora.fpl.ita.secu.bw.client.services.BlackWhiteLoaderService;

public class BlackWhiteBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "BlackWhiteBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // From Android O (API 26) background service starts are restricted, so a job is scheduled
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "JobScheduler");
            BlackWhiteJobScheduler.scheduleJob(context);
        } else {
            Log.d(TAG, "BackgroundService");
            context.startService(new Intent(context, BlackWhiteLoaderService.class));
        }
    }
}
