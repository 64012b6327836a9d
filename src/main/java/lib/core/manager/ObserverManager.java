package lib.core.manager;

import java.util.concurrent.CopyOnWriteArrayList;

import lib.core.bean.ResponseBean;
import lib.core.callback.BeanCallback;

/**
 * 事件订阅与分发：按 tag 通知订阅者
 */
public class ObserverManager {

    private final CopyOnWriteArrayList<ResponseBean> observers = new CopyOnWriteArrayList<>();

    private ObserverManager() {
    }

    private static class InstanceHolder {
        private static final ObserverManager INSTANCE = new ObserverManager();
    }

    public static ObserverManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void subscribe(ResponseBean observer) {
        observers.add(observer);
    }

    public void unsubscribe(ResponseBean observer) {
        observers.remove(observer);
    }

    public void notifyObservers(String tag, BeanCallback callback) {
        for (ResponseBean observer : observers) {
            if (tag.equals(observer.tag)) {
                callback.accept(observer);
            }
        }
    }

    public void clear() {
        observers.clear();
    }
}
