package lib.core.event;

import lib.core.bean.ResponseBean;

/**
 * 网络状态变化的订阅者
 */
public abstract class NetworkStatusListener extends ResponseBean {

    public NetworkStatusListener(String tag) {
        super(tag);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    public abstract void onConnected();

    public abstract void onDisconnected();
}
