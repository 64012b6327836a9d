/*
 * 替身：Realm 的结构迁移接口（见 Realm.java）。
 */
package io.realm;

public interface RealmMigration {
    long execute(Realm realm, long version);
}
