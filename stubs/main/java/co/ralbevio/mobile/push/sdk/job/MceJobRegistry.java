// Stand-in for the push SDK's job registry (outside code): the ids of the SDK's JobScheduler jobs, in a SharedPreferences file.
package co.ralbevio.mobile.push.sdk.job;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.SharedPreferences;

public class MceJobRegistry {

    private static final MceJobRegistry INSTANCE = new MceJobRegistry();

    public static MceJobRegistry getInstance(Context context) {
        return INSTANCE;
    }

    /** Cancels the registered jobs and forgets them. */
    public void clear(Context context) {
        SharedPreferences jobs = context.getSharedPreferences("mce_jobs", Context.MODE_PRIVATE);
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        for (String id : jobs.getAll().keySet()) {
            scheduler.cancel(Integer.parseInt(id));
        }
        jobs.edit().clear().apply();
    }
}
