/*
 * Keeps one Realm configuration, built by init, and opens short-lived Realm instances for each
 * write. init builds the file name from the environment name and the built-in flag. It also sets
 * the schema version, modules, migration and optional encryption key, and makes the result Realm's
 * default configuration. Every write helper opens a Realm, runs one transaction, cancels it on
 * error and closes the Realm in finally. The other methods use the configuration stored by init,
 * so init has to run first.
 */
package com.rt.market.fresh.common.storage;

import android.content.Context;

import com.rt.market.fresh.application.AppConfig;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObject;
import io.realm.RealmResults;

import lib.core.util.AppContext;

public class RealmManager {
    public static final String TAG = RealmManager.class.getName();

    private Context context;
    private String realmFileName = "EX_REALM_MAIN";
    private String encryptionKey;
    private long schemaVersion;
    private RealmConfiguration realm;

    /**
     * The holder class creates the singleton lazily and thread-safely the first time getInstance
     * loads it.
     */
    private static class RealmManagerHolder {
        private static final RealmManager instance = new RealmManager();
    }

    public static RealmManager getInstance() {
        return RealmManagerHolder.instance;
    }

    public void init(Context appContext, String key, long version, RealmMigration migration, Object module, Object... modules) {
        context = appContext;
        encryptionKey = key;
        schemaVersion = version;
        // For environment "test" with the built-in flag set, the file name is
        // "EX_REALM_MAIN_TEST_buildin.realm"; without the flag it is "EX_REALM_MAIN_TEST.realm".
        realmFileName = "EX_REALM_MAIN_" +
                AppContext.getInstance().getEnvName().toUpperCase() + (AppConfig.getInstance().isBuiltIn() ? "_buildin.realm" : ".realm");
        try {
            RealmConfiguration.Builder realmFileBuilder = new RealmConfiguration.Builder(context);
            realmFileBuilder.name(realmFileName);
            realmFileBuilder.schemaVersion(schemaVersion);
            // When the caller passes no extra modules, Java supplies an empty varargs array rather
            // than null, so this first branch runs.
            if (module != null && modules != null) {
                realmFileBuilder.setModules(module, modules);
            } else if (module != null) {
                realmFileBuilder.setModules(module);
            }
            // Without a migration, any schema change deletes the existing file and its data.
            if (null == migration) {
                realmFileBuilder.deleteRealmIfMigrationNeeded();
            } else {
                realmFileBuilder.migration(migration);
            }
            if (encryptionKey != null && encryptionKey.length() > 0) {
                // The key string is encoded with the platform charset; Realm requires the
                // resulting bytes to be exactly 64 long.
                realmFileBuilder.encryptionKey(encryptionKey.getBytes());
            }
            realm = realmFileBuilder.build();
            // Making this the default configuration lets Realm.getDefaultInstance, which close2
            // uses, open this same file.
            Realm.setDefaultConfiguration(realm);
        } catch (Throwable t) {
        }

    }


    public Realm getRealm() {
        return Realm.getInstance(realm);
    }

    public <E extends RealmObject> E save(E e) {
        Realm realm = null;
        try {
            realm = getRealm();
            realm.beginTransaction();
            // Any error during the copy is printed and the transaction cancelled; this method
            // returns null on every path.
            realm.copyToRealm(e);
            realm.commitTransaction();
        } catch (Throwable t) {
            t.printStackTrace();
            // realm is still null if getRealm itself threw, and then there is no transaction to
            // cancel.
            if (null != realm) {
                realm.cancelTransaction();
            }
        } finally {
            if (null != realm) {
                realm.close();
            }
        }
        return null;
    }

    public <E extends RealmObject> RealmResults<E> clearTable(Class<E> ee) {
        Realm realm = null;
        try {
            realm = getRealm();
            realm.beginTransaction();
            // Removes every stored row of the given class.
            realm.allObjects(ee).clear();
            realm.commitTransaction();
        } catch (Throwable t) {
            t.printStackTrace();
            if (null != realm) {
                realm.cancelTransaction();
            }
        } finally {
            if (null != realm) {
                realm.close();
            }
        }
        return null;
    }

    public <E extends RealmObject> E saveOrUpdate(E entity) {
        Realm realm = null;

        try {
            realm = getRealm();
            realm.beginTransaction();
            // copyToRealmOrUpdate needs a primary key on the class and overwrites the row that has
            // the same key.
            realm.copyToRealmOrUpdate(entity);
            realm.commitTransaction();
        } catch (Throwable t) {
            t.printStackTrace();
            if (null != realm) {
                realm.cancelTransaction();
            }
        } finally {
            if (null != realm) {
                realm.close();
            }
        }
        return null;
    }

    /**
     * Closes a default instance, drops the default configuration and deletes the file; Realm
     * refuses deletion while instances are open, and every error here is swallowed.
     */
    public void close2() {
        try {
            Realm.getDefaultInstance().close();
            Realm.removeDefaultConfiguration();
            Realm.deleteRealm(realm);
        } catch (Throwable t) {
        }
    }

    public void removeTables(Class<? extends RealmObject>... classes) {
        if (null == classes || classes.length == 0) {
            return;
        }
        Realm realm = null;
        try {
            realm = getRealm();
            int len = classes.length;
            // All classes are cleared in one transaction, so either all of them are emptied or
            // none are.
            realm.beginTransaction();
            for (int i = 0; i < len; i++) {
                realm.clear(classes[i]);
            }
            realm.commitTransaction();
        } catch (Throwable t) {
            t.printStackTrace();
            if (null != realm) {
                realm.cancelTransaction();
            }
        } finally {
            if (null != realm) {
                realm.close();
            }
        }
    }


}
