/*
 * Runs a library load as a JobScheduler job, but only after two checks pass:
 * RECEIVE_BOOT_COMPLETED must be granted, and BlackWhiteLoaderService must not be exported.
 * onStartCommand applies the same two checks but never loads anything, so loading happens only
 * through onStartJob. All the work in onStartJob runs on the calling thread before it returns.
 */
package com.talnora.fpl.ita.secu.bw.client.services;

import android.Manifest;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.talnora.fpl.ita.secu.bw.client.BlackWhiteAPI;
import com.talnora.fpl.ita.secu.bw.client.exceptions.AlreadyLoadedBlackWhiteAPIException;

public class BlackWhiteLoaderJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d("BlackWhiteLoaderJobService", "onStartJob");
        // The checks short-circuit, so the exported lookup runs only when the permission is
        // granted. Either check failing stops the service and skips the load.
        if(!permission_BOOT_COMPLETED_given() || service_exported_attribute_value() )
        {
            this.stopSelf();
            Log.d("BlackWhiteLoaderService", "service not authorized");
        }
        else {
            try {
                // A false result stops the service. AlreadyLoadedBlackWhiteAPIException is only
                // logged, so a second load attempt ends the job quietly without stopping the
                // service.
                boolean loaded = BlackWhiteAPI.load(this);

                Log.d("BlackWhiteLoaderService", "blackwhiteAPI loaded ? " + loaded);
                if (loaded)
                    Log.d("BlackWhiteLoaderService", "blackwhiteAPI loaded");
                else{

                    Log.d("BlackWhiteLoaderService", "blackwhiteAPI is not loaded");
                    this.stopSelf();
                }
            } catch (AlreadyLoadedBlackWhiteAPIException e) {
                Log.d("BlackWhiteLoaderService", "blackwhiteAPI load ... ERROR");
                e.printStackTrace();
            }
        }
        // Returning false tells JobScheduler the job is already finished, so jobFinished is never
        // needed and no wakelock is held afterwards.
        return false;

    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks JobScheduler to reschedule a job that was stopped while it was still
        // running.
        return true;
    }


    /**
     * Below API 23 there is no runtime permission check, so the result is true. From API 23 on,
     * the result is false only when checkSelfPermission reports PERMISSION_DENIED.
     */
    public boolean permission_BOOT_COMPLETED_given() {
        //Check android version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //If permission is not given
            if (getApplicationContext().checkSelfPermission(Manifest.permission.RECEIVE_BOOT_COMPLETED) == PackageManager.PERMISSION_DENIED)
            {
                Log.d("BlackWhiteLoaderService", "permission RECEIVE_BOOT_COMPLETED not given, the service will not be accessible");
                return false;
            }
            else
                return true;
        }
        else
            return true;
    }

    /**
     * This inspects BlackWhiteLoaderService, not this job service, and returns true when that
     * service is exported, meaning the caller must refuse. If the component is not found, the
     * result is false and the check passes.
     */
    public boolean service_exported_attribute_value() {
        try {
            ComponentName myService = new ComponentName(getApplicationContext(), BlackWhiteLoaderService.class);

            //the service exported attribute should be not true
            if (getPackageManager().getServiceInfo(myService, 0).exported == true)
            {
                Log.d("BlackWhiteLoaderService", "exported attribute value of BlackWhiteLoaderService is true, the service will not be accessible");
                return true;
            }
            else
                return false;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onDestroy() {
        Log.d("BlackWhiteLoaderService", "onDestroy => terminated");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("BlackWhiteLoaderService", "onStartCommand");
        // START_NOT_STICKY keeps the system from recreating a refused service after it is killed,
        // while START_STICKY asks for an authorized one to be restarted.
        if(!permission_BOOT_COMPLETED_given() || service_exported_attribute_value() )
        {
            this.stopSelf();
            Log.d("BlackWhiteLoaderService", "service not authorized");
            return START_NOT_STICKY;
        }
        else {
            return START_STICKY;
        }
    }

}
