/*
 * Loads a text table of card-number prefixes and names into one shared map on a background thread,
 * then answers lookups from that map. A caller starts loadFromFile with a path. The executor fills
 * the map, and the callback then runs on the main thread. CardNumberWatcher calls lookup with the
 * typed digits.
 */
package com.peldaza.sbk.ui.widget.bankcard;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.peldaza.sbk.util.SystemUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BankNameCache {

    /**
     * The holder class builds the instance on the first getInstance call.
     */
    private static final class SingletonHolder {
        private static final BankNameCache INSTANCE = new BankNameCache();
    }

    public static BankNameCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Map<String, String> cache = new HashMap<String, String>();
    /**
     * There is one worker thread, so successive loads run one at a time in call order and all
     * write into the same map.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private BankNameCache() {
    }

    public interface LoadCallback {
        void onLoaded();
    }

    public void loadFromFile(final String path, final LoadCallback callback) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                File file = new File(path);
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // The first token is the key, and the other tokens are joined with no
                        // separator. For example, "622202 Some Bank" stores "SomeBank" under
                        // "622202". An empty line stores "" under "", and a repeated key
                        // overwrites the earlier value.
                        String[] segs = line.split(" ");
                        try {
                            String prefix = segs[0];
                            StringBuilder sb = new StringBuilder();
                            for (int i = 1; i < segs.length; i++) {
                                sb.append(segs[i]);
                            }
                            cache.put(prefix, sb.toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // This is reached only after every line is read. If opening or reading the
                    // file throws, the callback is never called.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onLoaded();
                            }
                        }
                    });
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }finally {
                    SystemUtil.closeQuietly(reader);
                }
            }
        });

    }

    /**
     * Returns an empty string, never null, when the key is absent or maps to an empty name.
     */
    String lookup(String key) {
        String name = cache.get(key);
        return TextUtils.isEmpty(name)?"":name;
    }

}
