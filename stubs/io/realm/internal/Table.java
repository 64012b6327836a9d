/*
 * 替身：Realm 的底层表（见 io/realm/Realm.java），列为对象类的字段。
 */
package io.realm.internal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class Table {
    private final List<String> columns = new ArrayList<>();

    public Table(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                columns.add(field.getName());
            }
        }
    }

    public long getColumnCount() {
        return columns.size();
    }

    public String getColumnName(long columnIndex) {
        return columns.get((int) columnIndex);
    }
}
