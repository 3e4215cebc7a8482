/*
 * Delivers the file picker's result to the page's pending upload callback held on MainActivity. It
 * then clears that callback so it is answered only once. FileChooserChromeClient sets the callback
 * before it launches the picker.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.lantenia.ludulive.admin.MainActivity;

public class ActivityResultHandler implements ActivityResultCallback<ActivityResult> {

    private final MainActivity activity;

    public ActivityResultHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (activity.fileUploadCallback == null) return;
        Uri uri = result.getResultCode() == Activity.RESULT_OK && result.getData() != null
                ? result.getData().getData() : null;
        // A cancelled or empty result sends null, which tells the WebView that no file was chosen.
        activity.fileUploadCallback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
        activity.fileUploadCallback = null;
    }
}
