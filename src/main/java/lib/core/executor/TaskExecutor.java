package lib.core.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.core.callback.Consumer;
import lib.core.callback.Supplier;

/**
 * 后台执行任务，结果交回主线程
 */
public class TaskExecutor {

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
    }

    private static class InstanceHolder {
        private static final TaskExecutor INSTANCE = new TaskExecutor();
    }

    public static TaskExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 后台执行 task，完成后在主线程把结果交给 consumer
     */
    public void submit(final Supplier task, final Consumer consumer) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = task.get();
                if (consumer != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            consumer.accept(result);
                        }
                    });
                }
            }
        });
    }

    /**
     * 后台执行 task，不关心结果
     */
    public void post(Supplier task) {
        submit(task, null);
    }
}
