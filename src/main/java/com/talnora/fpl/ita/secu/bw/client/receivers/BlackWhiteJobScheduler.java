/*
 * Asks the platform JobScheduler to run BlackWhiteLoaderJobService once, between one and three
 * seconds after the call.
 */
package com.talnora.fpl.ita.secu.bw.client.receivers;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.talnora.fpl.ita.secu.bw.client.services.BlackWhiteLoaderJobService;

public class BlackWhiteJobScheduler {

    public static void scheduleJob(Context context) {

        Log.d("BlackWhiteJobScheduler", "scheduleJob");

        ComponentName serviceComponent = new ComponentName(context, BlackWhiteLoaderJobService.class);
        // Job id 0 is fixed, so scheduling again replaces any pending job with that id instead of
        // adding another.
        JobInfo.Builder builder = new JobInfo.Builder(0, serviceComponent);
        // Values are in milliseconds: 1000 ms earliest start, 3000 ms deadline.
        builder.setMinimumLatency(1 * 1000); // wait at least
        builder.setOverrideDeadline(3 * 1000); // maximum delay
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        jobScheduler.schedule(builder.build());
    }
}
