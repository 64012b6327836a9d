package com.rt.market.fresh.common.storage;

import android.content.Context;

import com.rt.market.fresh.application.AppConfig;

import io.realm.c_2;
import io.realm.f_2;
import io.realm.h_2;
import io.realm.i;
import io.realm.k;

import lib.core.util.AppContext;

public class RealmManager {
    public static final String TAG = RealmManager.class.getName();

    private Context context;
    private String realmFileName = "EX_REALM_MAIN";
    private String encryptionKey;
    private long schemaVersion;
    private f_2 realm;

    private static class RealmManagerHolder {
        private static final RealmManager instance = new RealmManager();
    }

    public static RealmManager getInstance() {
        return RealmManagerHolder.instance;
    }

    public void init(Context appContext, String key, long version, h_2 migration, Object module, Object... modules) {
        context = appContext;
        encryptionKey = key;
        schemaVersion = version;
        realmFileName = "EX_REALM_MAIN_" +
                AppContext.getInstance().getEnvName().toUpperCase() + (AppConfig.getInstance().isBuiltIn() ? "_buildin.realm" : ".realm");
        try {
            f_2.a_2 realmFileBuilder = new f_2.a_2(context);
            realmFileBuilder.a(realmFileName);
            realmFileBuilder.a(schemaVersion);
            if (module != null && modules != null) {
                realmFileBuilder.a(module, modules);
            } else if (module != null) {
                realmFileBuilder.a(module);
            }
            if (null == migration) {
                realmFileBuilder.a();
            } else {
                realmFileBuilder.a(migration);
            }
            if (encryptionKey != null && encryptionKey.length() > 0) {
                realmFileBuilder.a(encryptionKey.getBytes());
            }
            realm = realmFileBuilder.c();
            c_2.b(realm);
        } catch (Throwable t) {
        }

    }


    public c_2 getRealm() {
        return c_2.a(realm);
    }

    public <E extends i> E save(E e) {
        c_2 realm = null;
        try {
            realm = getRealm();
            realm.i();
            realm.a(e);
            realm.j();
        } catch (Throwable t) {
            t.printStackTrace();
            if (null != realm) {
                realm.k();
            }
        } finally {
            if (null != realm) {
                realm.close();
            }
        }
        return null;
    }

    public <E extends i> k<E> clearTable(Class<E> ee) {
        c_2 realm = null;
        try {
            realm = getRealm();
            realm.i();
            realm.e(ee).clear();
            realm.j();
        } catch (Throwable t) {
            t.printStackTrace();
            if (null != realm) {
                realm.k();
            }
        } finally {
            if (null != realm) {
                realm.close();
            }
        }
        return null;
    }

    public <E extends i> E saveOrUpdate(E entity) {
        c_2 realm = null;

        try {
            realm = getRealm();
            realm.i();
            realm.b(entity);
            realm.j();
        } catch (Throwable t) {
            t.printStackTrace();
            if (null != realm) {
                realm.k();
            }
        } finally {
            if (null != realm) {
                realm.close();
            }
        }
        return null;
    }

    public void close2() {
        try {
            c_2.c().close();
            c_2.d();
            c_2.d(realm);
        } catch (Throwable t) {
        }
    }

    public void removeTables(Class<? extends i>... classes) {
        if (null == classes || classes.length == 0) {
            return;
        }
        c_2 realm = null;
        try {
            realm = getRealm();
            int len = classes.length;
            realm.i();
            for (int i = 0; i < len; i++) {
                realm.f(classes[i]);
            }
            realm.j();
        } catch (Throwable t) {
            t.printStackTrace();
            if (null != realm) {
                realm.k();
            }
        } finally {
            if (null != realm) {
                realm.close();
            }
        }
    }


}
