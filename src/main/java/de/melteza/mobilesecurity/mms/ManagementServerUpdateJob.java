/*
 * Runs the server sync as a JobScheduler job on newer API levels. scheduleSyncMMSJob stores the
 * action in the job extras. onStartJob reads it back and runs ManagementServerService.syncMMS on
 * an AsyncTask. The task reports completion through jobFinished.
 */
package de.melteza.mobilesecurity.mms;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PersistableBundle;
import android.support.annotation.RequiresApi;

import java.lang.ref.WeakReference;

@RequiresApi(api = Build.VERSION_CODES.M)
public class ManagementServerUpdateJob extends JobService {
    private static final String PARAMETER_ARGUMENT_ACTION_TYPE = "PARAMETER_ARGUMENT_ACTION_TYPE";

    private SyncToMMSAsyncTask m_SyncToMMS;

    @Override
    public boolean onStartJob(final JobParameters params) {
        // The action is the RUN_UPDATE or SCHEDULE_UPDATE string put into the extras by
        // scheduleSyncMMSJob.
        String actionType = params.getExtras().getString(PARAMETER_ARGUMENT_ACTION_TYPE);
        m_SyncToMMS = new SyncToMMSAsyncTask(this, params, actionType);
        m_SyncToMMS.execute(this.getApplicationContext());
        // Returning true keeps the job running until onPostExecute calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (m_SyncToMMS != null) {
            // Cancelling with true stops onPostExecute from running; returning true asks the
            // scheduler to retry the job.
            m_SyncToMMS.cancel(true);
        }
        return true;
    }

    static void scheduleSyncMMSJob(String action, Context context) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString(PARAMETER_ARGUMENT_ACTION_TYPE, action);

        // A fixed id means a new schedule call replaces a still-pending job, so a later action
        // overrides an earlier one.
        final int JOB_ID = 0;
        ComponentName serviceName = new ComponentName(context, ManagementServerUpdateJob.class);
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, serviceName);
        // The job starts no sooner than 2 s and no later than 3 min after scheduling.
        builder.setMinimumLatency(2000);
        builder.setOverrideDeadline(180000);
        builder.setRequiresCharging(false);
        builder.setExtras(extras);

        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        if(jobScheduler != null) {
            jobScheduler.schedule(builder.build());
        }
    }

    private static class SyncToMMSAsyncTask extends AsyncTask<Context, String, Boolean> {
        private WeakReference<ManagementServerUpdateJob> weakReferenceManagementServerUpdateJob;
        private String action;
        private JobParameters params;

        SyncToMMSAsyncTask(ManagementServerUpdateJob managementServerUpdateJob, JobParameters params, String action) {
            this.weakReferenceManagementServerUpdateJob = new WeakReference<>(managementServerUpdateJob);
            this.action = action;
            this.params = params;
        }

        @Override
        protected Boolean doInBackground(Context... params) {
            // syncMMS may sleep and do network work, which is why it runs here off the main
            // thread; the result is always true.
            ManagementServerService.syncMMS(params[0], action);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The weak reference lets the job service be collected; if it is already gone,
            // jobFinished is not called.
            if(weakReferenceManagementServerUpdateJob != null) {
                ManagementServerUpdateJob managementServerUpdateJob = weakReferenceManagementServerUpdateJob.get();
                if(managementServerUpdateJob != null) {
                    managementServerUpdateJob.jobFinished(params, false);
                }
            }
        }
    }
}
