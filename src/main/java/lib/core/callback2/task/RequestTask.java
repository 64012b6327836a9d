package lib.core.callback2.task;

import java.net.HttpURLConnection;

/**
 * 一次网络连接的执行状态，取消时断开连接
 */
public class RequestTask {

    private final HttpURLConnection connection;
    private volatile boolean cancelled;
    private volatile boolean finished;

    public RequestTask(HttpURLConnection connection) {
        this.connection = connection;
    }

    public void cancel() {
        cancelled = true;
        connection.disconnect();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isFinished() {
        return finished;
    }

    public void finish() {
        finished = true;
    }
}
