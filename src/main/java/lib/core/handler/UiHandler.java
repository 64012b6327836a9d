package lib.core.handler;

import android.os.Handler;
import android.os.Looper;

import lib.core.callback.Consumer;
import lib.core.callback.Supplier;
import lib.core.executor.TaskExecutor;

/**
 * 主线程 Handler：在主线程执行或延迟执行任务；后台任务的结果交回主线程
 */
public class UiHandler {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UiHandler() {
    }

    private static class InstanceHolder {
        private static final UiHandler INSTANCE = new UiHandler();
    }

    public static UiHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    /**
     * 在主线程执行 task
     */
    public void post(final Supplier task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.get();
            }
        });
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void removeCallbacks(Runnable task) {
        handler.removeCallbacks(task);
    }

    /**
     * 后台执行 task，结果在主线程交给 consumer
     */
    public void execute(Supplier task, Consumer consumer) {
        TaskExecutor.getInstance().submit(task, consumer);
    }

    public void runAsync(Supplier task, Consumer consumer) {
        execute(task, consumer);
    }

    public void fetchAndDeliver(Supplier task, Consumer consumer) {
        execute(task, consumer);
    }
}
