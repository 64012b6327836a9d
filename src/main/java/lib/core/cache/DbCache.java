package lib.core.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lib.core.hash.HashUtils;
import lib.core.util.AppContext;

/**
 * 数据库缓存：以键保存字符串或字节内容
 */
public class DbCache extends SQLiteOpenHelper {

    private static final String TABLE = "cache";

    private DbCache() {
        super(AppContext.getContext(), "lib_cache.db", null, 1);
    }

    private static class Holder {
        private static final DbCache INSTANCE = new DbCache();
    }

    public static DbCache getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, value BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public String buildKey(String group, String method) {
        return HashUtils.hash(group + method);
    }

    public void setMaxSize(long maxSize) {
        getWritableDatabase().setMaximumSize(maxSize);
    }

    public String getString(String key) {
        byte[] value = getBytes(key);
        return value == null ? null : new String(value, java.nio.charset.Charset.forName("UTF-8"));
    }

    public byte[] getBytes(String key) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"value"}, "key=?", new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void putString(String key, String value) {
        putBytes(key, value.getBytes(java.nio.charset.Charset.forName("UTF-8")));
    }

    public void putBytes(String key, byte[] value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        getWritableDatabase().replace(TABLE, null, values);
    }

    public void remove(String key) {
        getWritableDatabase().delete(TABLE, "key=?", new String[]{key});
    }
}
