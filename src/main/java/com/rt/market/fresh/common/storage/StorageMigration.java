/*
 * Migration that leaves the schema unchanged and reports CURRENT_VERSION as the resulting version.
 */
package com.rt.market.fresh.common.storage;

import io.realm.Realm;
import io.realm.RealmMigration;
import io.realm.internal.Table;

public class StorageMigration implements RealmMigration {
    public static final long INITIAL_VERSION = 0;
    public static final long CURRENT_VERSION = 1;

    @Override
    public long execute(Realm realm, long oldVersion) {
        // 从版本 0 升级时不修改表结构
        if (oldVersion == INITIAL_VERSION) {
            oldVersion++;
        }
        return CURRENT_VERSION;
    }

    /**
     * Scans the columns in order and returns the index of the first one named colName, or -1 when
     * there is none.
     */
    private long findColumnIndex(Table table, String colName) {
        long colIndex = -1;
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (table.getColumnName(i).equals(colName)) {
                colIndex = i;
                break;
            }
        }
        return colIndex;
    }

}
