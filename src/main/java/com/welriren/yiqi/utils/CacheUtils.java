package com.welriren.yiqi.utils;

import com.google.gson.Gson;
import com.welriren.yiqi.application.BaseApplication;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * Offline cache of response objects, kept in the app's cache dir so it survives restarts.
 */
public class CacheUtils {

    private static ObjectCache objectCache;

    public static ObjectCache getObjectCache() {
        if (objectCache == null) {
            objectCache = new ObjectCache(new File(BaseApplication.getInstance().getCacheDir(), "object_cache"));
        }
        return objectCache;
    }

    /**
     * Key/value store. Each value is kept as its class name on the first line and its Gson JSON
     * after it (in memory and in a file named by the key), so values need not be Serializable.
     * get() builds a new object each time: later changes to an added object are not cached.
     */
    public static class ObjectCache {

        private final File dir;
        private final Map<String, String> memory = new HashMap<>();
        private final Gson gson = new Gson();

        ObjectCache(File dir) {
            this.dir = dir;
        }

        /** True when get(key) would return a value. */
        public boolean contain(String key) {
            return get(key, null) != null;
        }

        /** The cached value, or def when absent or unreadable. */
        @SuppressWarnings("unchecked")
        public synchronized <T> T get(String key, T def) {
            String entry = memory.get(key);
            if (entry == null) {
                entry = read(new File(dir, key));
                if (entry == null) {
                    return def;
                }
                memory.put(key, entry);
            }
            try {
                int split = entry.indexOf('\n');
                Object value = gson.fromJson(entry.substring(split + 1), Class.forName(entry.substring(0, split)));
                return value == null ? def : (T) value;
            } catch (Exception e) {
                e.printStackTrace();
                return def;
            }
        }

        public synchronized void add(String key, Object value) {
            Writer writer = null;
            try {
                String entry = value.getClass().getName() + "\n" + gson.toJson(value);
                memory.put(key, entry);
                dir.mkdirs();
                writer = new OutputStreamWriter(new FileOutputStream(new File(dir, key)), "UTF-8");
                writer.write(entry);
            } catch (Exception e) {
                // Not cached (or, if only the file failed, cached in memory for this run).
                e.printStackTrace();
            } finally {
                close(writer);
            }
        }

        private String read(File file) {
            if (!file.exists()) {
                return null;
            }
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                StringBuilder text = new StringBuilder();
                char[] buffer = new char[4096];
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    text.append(buffer, 0, n);
                }
                return text.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                close(reader);
            }
        }

        private static void close(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
