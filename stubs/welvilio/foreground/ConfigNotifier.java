/*
 * 代替：welvilio SDK 的 ConfigNotifier（原 SDK 未随应用带来）：应用进入前台/后台时通知登记的 ConfigListener。
 */
package welvilio.foreground;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ConfigNotifier implements AppStateListener {
    private static final ConfigNotifier instance = new ConfigNotifier();
    private final Set<ConfigListener> listeners = new CopyOnWriteArraySet<ConfigListener>();

    public static ConfigNotifier getInstance() {
        return instance;
    }

    public void register(ConfigListener listener) {
        listeners.add(listener);
        ForegroundMonitor2.getInstance().addListener(this);
    }

    public void unregister(ConfigListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onForegroundChanged(AppState state) {
        for (ConfigListener listener : listeners) {
            if (state == AppState.IN_FOREGROUND) {
                listener.onAppForeground();
            } else {
                listener.onAppBackground();
            }
        }
    }
}
