/*
 * 替身：Realm 查询结果（见 Realm.java），是该类对象表的实时视图；remove/clear 会从 Realm 中删除对象。
 */
package io.realm;

import java.util.AbstractList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;

    RealmResults(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int location) {
        return (E) realm.table(clazz).get(location);
    }

    @Override
    public int size() {
        return realm.table(clazz).size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public E remove(int location) {
        realm.checkInTransaction();
        return (E) realm.table(clazz).remove(location);
    }

    @Override
    public void clear() {
        realm.checkInTransaction();
        realm.table(clazz).clear();
    }
}
