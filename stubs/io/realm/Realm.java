/*
 * 替身：Realm 数据库（io.realm:realm-android-library 0.8x/3.x 在 JVM 上无法运行）。
 * 只实现 App 调用的成员；对象按配置名保存在进程内存中，事务可提交或回滚。
 */
package io.realm;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    /** 每个 Realm 文件（配置名）中按类保存的对象 */
    private static final Map<String, Map<Class<?>, List<RealmObject>>> FILES = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private Map<Class<?>, List<RealmObject>> snapshot;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized void removeDefaultConfiguration() {
        defaultConfiguration = null;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new NullPointerException("No default RealmConfiguration was found. Call setDefaultConfiguration() first");
        }
        return getInstance(defaultConfiguration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        return new Realm(configuration);
    }

    public static synchronized boolean deleteRealm(RealmConfiguration configuration) {
        return FILES.remove(configuration.getRealmFileName()) != null;
    }

    synchronized List<RealmObject> table(Class<?> clazz) {
        Map<Class<?>, List<RealmObject>> file = FILES.get(configuration.getRealmFileName());
        if (file == null) {
            file = new HashMap<>();
            FILES.put(configuration.getRealmFileName(), file);
        }
        List<RealmObject> rows = file.get(clazz);
        if (rows == null) {
            rows = new ArrayList<>();
            file.put(clazz, rows);
        }
        return rows;
    }

    void checkInTransaction() {
        if (snapshot == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    public synchronized void beginTransaction() {
        Map<Class<?>, List<RealmObject>> file = FILES.get(configuration.getRealmFileName());
        snapshot = new HashMap<>();
        if (file != null) {
            for (Map.Entry<Class<?>, List<RealmObject>> entry : file.entrySet()) {
                snapshot.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }
    }

    public synchronized void commitTransaction() {
        checkInTransaction();
        snapshot = null;
    }

    public synchronized void cancelTransaction() {
        checkInTransaction();
        FILES.put(configuration.getRealmFileName(), snapshot);
        snapshot = null;
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        table(object.getClass()).add(object);
        return object;
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        List<RealmObject> rows = table(object.getClass());
        if (!rows.contains(object)) {
            rows.add(object);
        }
        return object;
    }

    public <E extends RealmObject> RealmResults<E> allObjects(Class<E> clazz) {
        return new RealmResults<>(this, clazz);
    }

    public void clear(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        table(clazz).clear();
    }

    @Override
    public void close() {
        snapshot = null;
    }
}
