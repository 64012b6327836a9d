/*
 * Stores strings and byte arrays in one okhttp DiskLruCache under the app's HTTP cache directory,
 * one value per entry. Every key is lower-cased before use, and each put first removes the old
 * entry, then writes through an editor that is committed, or aborted on an IOException. Reads wrap
 * the snapshot source so that closing the buffered reader also closes the snapshot. linkAlias
 * records keys under an alias in Preferences as a '#'-joined list so removeByAlias can delete them
 * together. I/O failures are printed and swallowed, not thrown.
 */
package lib.core.cache;

import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import lib.core.AppPaths;
import lib.core.hash.HashUtils;
import lib.core.util.EmptyUtils;
import lib.core.util.Preferences;

/**
 * 用途：本地磁盘缓存，可用于缓存字节和字符串内容
 * <p>
 * 可通过别名关联多个缓存键，并按别名统一删除
 */
public class ResourceCache {

    /**
     * Entries are created with a single value, so index 0 is the only slot.
     */
    private static final int ENTRY_INDEX = 0;
    private DiskLruCache cache;

    public static ResourceCache getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final ResourceCache INSTANCE = new ResourceCache();
    }


    private ResourceCache() {
        if (cache == null || cache.isClosed()) {
            // App version -1, one value per entry, and a maximum of 10 * 1024 * 1024 = 10485760
            // bytes, which setMaxSize can change later.
            cache = DiskLruCache.create(FileSystem.SYSTEM, new File(AppPaths.httpCachePath), -1, 1, 10 * 1024 * 1024);
        }
    }

    public void setMaxSize(long maxSize) {
        cache.setMaxSize(maxSize);
    }


    /**
     * 本方法不返回null，未命中时返回空字符串
     */
    public String getString(String key) {
        // Lower-casing with the default locale makes lookups case-insensitive: "ABC" and "abc"
        // reach the same entry.
        String _key = key.toLowerCase();
        BufferedSource s = null;
        String text = "";
        try {
            final DiskLruCache.Snapshot snapshot = cache.get(_key);
            if (snapshot == null) {
                return text;
            }
            Source in = snapshot.getSource(ENTRY_INDEX);
            // Closing s in the finally block also closes the snapshot and releases the entry.
            s = Okio.buffer(new ForwardingSource(in) {
                @Override
                public void close() throws IOException {
                    snapshot.close();
                    super.close();
                }
            });
            // If the read fails, text stays "" and the caller cannot tell it apart from a miss.
            text = s.readUtf8();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (s != null) {
                try {
                    s.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return text;
    }

    /**
     * Returns null on a miss or when the read fails.
     */
    public byte[] getBytes(String key) {
        String _key = key.toLowerCase();
        BufferedSource s = null;
        byte[] b = null;
        try {
            final DiskLruCache.Snapshot snapshot = cache.get(_key);
            if (snapshot == null) {
                return b;
            }
            Source in = snapshot.getSource(ENTRY_INDEX);
            s = Okio.buffer(new ForwardingSource(in) {
                @Override
                public void close() throws IOException {
                    snapshot.close();
                    super.close();
                }
            });
            b = s.readByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (s != null) {
                try {
                    s.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return b;
    }

    public String buildKey(String link, String tag) {
        try {
            link = new URL(link).getFile();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return HashUtils.hash(link + tag);
    }

    public void putString(String key, String value) {
        BufferedSink sink = null;
        String _key = key.toLowerCase();
        // Removing first means a failed write leaves no entry rather than the old value.
        remove(_key);
        DiskLruCache.Editor editor = null;
        try {
            editor = cache.edit(_key);
            // edit returns null while the entry is being edited elsewhere; the value is then
            // dropped without notice.
            if (editor == null) {
                return;
            }
            sink = Okio.buffer(editor.newSink(ENTRY_INDEX));
            sink.writeUtf8(value);
            sink.flush();
            // Only a committed edit becomes readable; the abort below discards a partial write.
            editor.commit();
        } catch (IOException e) {
            try {
                editor.abort();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the value, then appends the lower-cased key to the alias list: the first call stores
     * "k1" and a second stores "k1#k2". Repeated keys are appended again.
     */
    public void linkAlias(String key, String alias, String value) {
        String _key = key.toLowerCase();
        putString(_key, value);
        String currentKey = Preferences.getInstance().getString2(alias);
        if (EmptyUtils.isEmpty(currentKey)) {
            Preferences.getInstance().applyString(alias, _key);
        } else {
            Preferences.getInstance().applyString(alias, currentKey + "#" + _key);
        }
    }

    /**
     * Same flow as putString but writes raw bytes.
     */
    public void putBytes(String key, byte[] data) {
        BufferedSink sink = null;
        String _key = key.toLowerCase();
        remove(_key);
        DiskLruCache.Editor editor = null;
        try {
            editor = cache.edit(_key);
            if (editor == null) {
                return;
            }
            sink = Okio.buffer(editor.newSink(ENTRY_INDEX));
            sink.write(data);
            sink.flush();
            editor.commit();
        } catch (IOException e) {
            try {
                editor.abort();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public void remove(String key) {
        // Keys taken from an alias list are already lower-case, so lower-casing again still maps
        // them to the same entries.
        String _key = key.toLowerCase();
        try {
            cache.remove(_key);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void removeByAlias(String key) {
        String currentKey = Preferences.getInstance().getString2(key);
        // A list such as "k1#k2" is split and each key removed; a single key is removed directly,
        // and an empty alias does nothing.
        if (!EmptyUtils.isEmpty(currentKey) && currentKey.contains("#")) {
            String[] keys = currentKey.split("#");
            for (String k : keys) {
                remove(k);
            }
        } else if (!EmptyUtils.isEmpty(currentKey)) {
            remove(currentKey);
        }
    }


}
