// Stand-in for the system side of a device boot: the BOOT_COMPLETED broadcast, then the job scheduler running the jobs scheduled meanwhile.
package host.bw;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

/**
 * Delivers BOOT_COMPLETED to the receivers the manifest declares (the app holds RECEIVE_BOOT_COMPLETED, a
 * permission granted at install), then starts the job service of each scheduled job (onStartJob without
 * parameters: the system would give the job's id and extras, which the app's job does not read).
 */
public final class BootEvent {

    private BootEvent() { }

    public static void deliver(Application app) throws ClassNotFoundException {
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_BOOT_COMPLETED);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            scheduler.cancel(job.getId());
            Class<? extends JobService> service = Class.forName(job.getService().getClassName()).asSubclass(JobService.class);
            Robolectric.buildService(service).create().get().onStartJob(null);
        }
    }
}
