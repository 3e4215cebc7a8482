/*
 * Static checks for the image-reading, notification and storage-reading permissions. Each returns
 * PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
 */
package unnamed;

import static android.Manifest.permission.*;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static int checkReadMediaImages(Context context) {
        return ContextCompat.checkSelfPermission(context, READ_MEDIA_IMAGES);
    }

    public static int checkPostNotifications(Context context) {
        return ContextCompat.checkSelfPermission(context, POST_NOTIFICATIONS);
    }

    public static int checkReadExternalStorage(Context context) {
        return ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE);
    }
}
