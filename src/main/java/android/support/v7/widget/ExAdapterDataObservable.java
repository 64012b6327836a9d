/*
 * Intercepts every adapter change notification before RecyclerView's observable forwards it. Each
 * of the five overridden notify methods first calls the matching ready callback on the stored
 * NotifyListener with the same arguments, then calls the superclass, so registered observers are
 * notified afterwards. The listener comes from the constructor or setNotifyListener and is cleared
 * by destory.
 */
package android.support.v7.widget;

public class ExAdapterDataObservable extends RecyclerView.AdapterDataObservable {

    /**
     * Callbacks mirror the overridden notify methods one to one and run before the superclass
     * dispatch, so an implementation sees each change ahead of the adapter's observers.
     */
    public interface NotifyListener {
        void readyNotifyItemMoved(int fromPosition, int toPosition);
        void readyNotifyItemRangeChanged(int positionStart, int itemCount);
        void readyNotifyItemRangeInserted(int positionStart, int itemCount);
        void readyNotifyItemRangeRemoved(int positionStart, int itemCount);
        void readyNotifyChanged();
    }
    private NotifyListener listener;

    public ExAdapterDataObservable(NotifyListener listener) {
       setNotifyListener(listener);
    }

    public void setNotifyListener(NotifyListener listener) {
        this.listener = listener;
    }
    public void destory () {
        this.listener = null;
    }
    @Override
    public void notifyChanged() {
        listener.readyNotifyChanged();
        super.notifyChanged();
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        listener.readyNotifyItemRangeChanged(positionStart, itemCount);
        super.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        listener.readyNotifyItemRangeInserted(positionStart, itemCount);
        super.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        listener.readyNotifyItemRangeRemoved(positionStart, itemCount);
        super.notifyItemRangeRemoved(positionStart, itemCount);
    }
    @Override
    public void notifyItemMoved(int fromPosition, int toPosition) {
        listener.readyNotifyItemMoved(fromPosition, toPosition);
        super.notifyItemMoved(fromPosition, toPosition);
    }

}
