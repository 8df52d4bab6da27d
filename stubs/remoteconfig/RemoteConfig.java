/*
 * Stand-in for Firebase Remote Config, whose backend cannot be had here: a small working client over a
 * local source. The parameter values live in a JSON object file named by the system property
 * remoteconfig.file (stubs/remote_config.json for the tests and the start).
 */
package remoteconfig;

import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RemoteConfig {
    private static RemoteConfig instance;

    private RemoteConfigSettings settings = new RemoteConfigSettings.Builder().build();
    private final Map<String, String> activeValues = new HashMap<>();
    private String fetchedFile;
    private long fetchedAt;

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    /**
     * Reads and activates the file's values; true when it read them, false when a fetch of the same
     * file within the interval already had. An unset property or an unreadable file fails the task.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        String file = System.getProperty("remoteconfig.file");
        if (file == null || file.isEmpty()) {
            return Tasks.forException(new IOException("remoteconfig.file is not set"));
        }
        long now = SystemClock.elapsedRealtime();
        if (file.equals(fetchedFile) && now - fetchedAt < settings.fetchIntervalSeconds * 1000) {
            return Tasks.forResult(false);
        }
        try {
            JSONObject values = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            activeValues.clear();
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                activeValues.put(key, values.get(key).toString());
            }
            fetchedFile = file;
            fetchedAt = now;
            return Tasks.forResult(true);
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
    }

    /** The activated value, or "" when there is none. */
    public synchronized String getString(String key) {
        String value = activeValues.get(key);
        return value == null ? "" : value;
    }
}
