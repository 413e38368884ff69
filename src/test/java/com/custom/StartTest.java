package com.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import androidx.preference.PreferenceManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.custom.tasks.AutoStart;
import com.custom.tasks.Worker1;
import com.custom.tasks.Worker2;
import com.custom.tasks.Worker3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** App start, boot and the background work, with the WorkManager that the manifest starts. */
@RunWith(AppRunner.class)
public class StartTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startStoresInstallTimeAndSchedulesTheGameWorkers() throws Exception {
        assertNotEquals(0L, PreferenceManager.getDefaultSharedPreferences(context).getLong("install_time", 0L));
        assertEquals(TimeUnit.DAYS.toMillis(1), single(Worker1.class).initialDelay);
        assertEquals(TimeUnit.MINUTES.toMillis(10), single(Worker2.class).initialDelay);
        assertTrue(specs(Worker3.class).isEmpty());
    }

    @Test
    public void bootSchedulesTheReminderAndNothingElse() throws Exception {
        new AutoStart().onReceive(context, new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        assertTrue(specs(Worker3.class).isEmpty());

        new AutoStart().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        WorkSpec reminder = single(Worker3.class);
        assertTrue(reminder.isPeriodic());
        assertEquals(TimeUnit.DAYS.toMillis(2), reminder.intervalDuration);
    }

    @Test
    public void gameLoaderWaitsForTheScreenToGoOff() throws Exception {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIsInteractive(true);
        WorkInfo whileOn = run(Worker2.class);
        assertEquals(WorkInfo.State.ENQUEUED, whileOn.getState());
        assertEquals(1, whileOn.getRunAttemptCount());

        shadowOf(power).setIsInteractive(false);
        assertEquals(WorkInfo.State.SUCCEEDED, run(Worker2.class).getState());
    }

    /** Enqueues the worker now and waits until it has run once. */
    private WorkInfo run(Class<? extends androidx.work.ListenableWorker> worker) throws Exception {
        OneTimeWorkRequest request = OneTimeWorkRequest.from(worker);
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.enqueue(request).getResult().get();
        WorkInfo[] info = new WorkInfo[1];
        Await.until(() -> {
            try {
                info[0] = workManager.getWorkInfoById(request.getId()).get();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return info[0].getState().isFinished()
                    || info[0].getState() == WorkInfo.State.ENQUEUED && info[0].getRunAttemptCount() > 0;
        });
        return info[0];
    }

    private WorkSpec single(Class<?> worker) throws Exception {
        List<WorkSpec> specs = specs(worker);
        assertEquals(1, specs.size());
        return specs.get(0);
    }

    /** The stored requests for the worker (WorkManager's database is not for the main thread). */
    private List<WorkSpec> specs(Class<?> worker) throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> {
            List<WorkSpec> specs = new ArrayList<>();
            for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosByTag(worker.getName()).get()) {
                specs.add(WorkManagerImpl.getInstance(context).getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString()));
            }
            return specs;
        }).get();
    }
}
