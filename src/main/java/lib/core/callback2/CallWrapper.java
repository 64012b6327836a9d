/*
 * Adapts a RequestTask to the RequestHandle interface by forwarding cancel, isCancelled and
 * isFinished to it. A null task reads as neither cancelled nor finished.
 */
package lib.core.callback2;

import lib.core.callback2.api.RequestHandle;
import lib.core.callback2.task.RequestTask;

public class CallWrapper implements RequestHandle {
    private RequestTask task;

    public CallWrapper(RequestTask task) {
        this.task = task;
    }

    @Override
    public void cancel() {
        if (task != null && !task.isCancelled())
            task.cancel();

    }

    @Override
    public boolean isCancelled() {
        return task != null ? task.isCancelled() : false;
    }

    @Override
    public boolean isFinished() {
        return task != null ? task.isFinished() : false;
    }
}
