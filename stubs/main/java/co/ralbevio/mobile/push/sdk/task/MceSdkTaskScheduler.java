// Stand-in for the push SDK's task scheduler (outside code): one-time tasks on a scheduled executor.
package co.ralbevio.mobile.push.sdk.task;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MceSdkTaskScheduler {

    public interface Task {
        /** Milliseconds a delayed start waits. */
        long getDelay(Context context);

        void run(Context context, Bundle extras);
    }

    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "MceSdkTasks");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<Task, Future<?>> QUEUED = new ConcurrentHashMap<>();

    public static void startOneTimeTask(Context context, Task task, Bundle extras, boolean delayed) {
        cancelQueuedTask(context, task);
        QUEUED.put(task, EXECUTOR.schedule(() -> {
            QUEUED.remove(task);
            task.run(context, extras);
        }, delayed ? task.getDelay(context) : 0, TimeUnit.MILLISECONDS));
    }

    public static void cancelQueuedTask(Context context, Task task) {
        Future<?> queued = QUEUED.remove(task);
        if (queued != null) {
            queued.cancel(false);
        }
    }
}
