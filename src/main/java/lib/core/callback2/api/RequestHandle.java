package lib.core.callback2.api;

/**
 * 正在执行的请求的句柄
 */
public interface RequestHandle {

    void cancel();

    boolean isCancelled();

    boolean isFinished();
}
