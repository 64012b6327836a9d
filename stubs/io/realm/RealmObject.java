/*
 * 替身：Realm 保存的对象的基类（见 Realm.java）。
 */
package io.realm;

public abstract class RealmObject {
}
