package lib.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;

import java.util.Locale;

import lib.core.bean.ResponseBean;
import lib.core.callback.BeanCallback;
import lib.core.event.NetworkStatusListener;
import lib.core.manager.ObserverManager;
import lib.core.util.AppContext;
import lib.core.util.DeviceInfo;

/**
 * 应用基类：初始化 AppContext，把网络变化分发给 SYSTEM_NET_STATUS 的订阅者，再调用 initialize
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().init(this);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final boolean connected = DeviceInfo.isNetworkAvailable();
                ObserverManager.getInstance().notifyObservers("SYSTEM_NET_STATUS", new BeanCallback() {
                    @Override
                    public void accept(ResponseBean bean) {
                        if (bean instanceof NetworkStatusListener) {
                            if (connected) {
                                ((NetworkStatusListener) bean).onConnected();
                            } else {
                                ((NetworkStatusListener) bean).onDisconnected();
                            }
                        }
                    }
                });
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        initialize();
    }

    /**
     * 初始化应用环境，子类覆写
     */
    protected void initialize() {
    }

    protected void setLocale(Locale locale) {
        Locale.setDefault(locale);
        Configuration config = getResources().getConfiguration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
