/*
 * Answers a page's file input by storing its callback on MainActivity and launching the picker
 * intent. ActivityResultHandler later completes that callback and clears it.
 */
package unnamed;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lantenia.ludulive.admin.MainActivity;

public class FileChooserChromeClient extends WebChromeClient {

    private final MainActivity activity;

    public FileChooserChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // A request that is still open is cancelled with null so it does not stay unanswered once
        // it is replaced.
        if (activity.fileUploadCallback != null) activity.fileUploadCallback.onReceiveValue(null);
        activity.fileUploadCallback = filePathCallback;
        activity.fileChooserLauncher.launch(fileChooserParams.createIntent());
        // True tells the WebView that this client will call filePathCallback.
        return true;
    }
}
