/*
 * Static wrappers that check the write-storage permission and request a given set of permissions.
 */
package unnamed;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    public static int checkWriteExternalStorage(Context context) {
        return ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE);
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        // The activity's permission-result callback receives request code 1 for this request.
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }
}
