package lib.core.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.core.callback.Consumer;
import lib.core.callback.Supplier;

/**
 * 线程池：任务与结果处理都在工作线程上完成
 */
public class ThreadPool {

    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    private ThreadPool() {
    }

    private static class InstanceHolder {
        private static final ThreadPool INSTANCE = new ThreadPool();
    }

    public static ThreadPool getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void submit(final Supplier task, final Consumer consumer) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                consumer.accept(task.get());
            }
        });
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
