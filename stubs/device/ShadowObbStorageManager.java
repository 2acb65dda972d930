/*
 * Stand-in for the device's expansion-file (OBB) mounting behind StorageManager, which Robolectric
 * does not provide: mountObb mounts an existing file at a folder of its own and reports MOUNTED to
 * the listener on the main thread; a missing file reports ERROR_COULD_NOT_MOUNT and a mounted one
 * ERROR_ALREADY_MOUNTED. The file's contents are not read.
 */
package device;

import android.os.Handler;
import android.os.Looper;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@Implements(StorageManager.class)
public class ShadowObbStorageManager extends ShadowStorageManager {
    private final Map<String, String> mounted = new HashMap<>();

    @Implementation
    protected boolean mountObb(final String rawPath, String key, final OnObbStateChangeListener listener) {
        int state;
        if (!new File(rawPath).isFile()) {
            state = OnObbStateChangeListener.ERROR_COULD_NOT_MOUNT;
        } else if (mounted.containsKey(rawPath)) {
            state = OnObbStateChangeListener.ERROR_ALREADY_MOUNTED;
        } else {
            File mountPoint = new File(RuntimeEnvironment.getApplication().getCacheDir(), "obb/" + new File(rawPath).getName());
            // The folder stays empty: the file's contents never appear under it, unlike a real OBB
            // mount.
            mountPoint.mkdirs();
            mounted.put(rawPath, mountPoint.getPath());
            state = OnObbStateChangeListener.MOUNTED;
        }
        final int reported = state;
        new Handler(Looper.getMainLooper()).post(() -> listener.onObbStateChange(rawPath, reported));
        return true;
    }

    @Implementation
    protected boolean isObbMounted(String rawPath) {
        return mounted.containsKey(rawPath);
    }

    @Implementation
    protected String getMountedObbPath(String rawPath) {
        return mounted.get(rawPath);
    }
}
