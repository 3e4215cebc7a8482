/*
 * Handles Back for MainActivity. It steps back through the WebView's history first. With no
 * history left, a second press within 2000 ms is needed to close the activity.
 */
package unnamed;

import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import com.lantenia.ludulive.admin.MainActivity;
import com.lantenia.ludulive.app.R;

public class BackPressCallback extends OnBackPressedCallback {

    private final MainActivity activity;

    public BackPressCallback(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else if (System.currentTimeMillis() - activity.lastBackPressTime < 2000) {
            activity.finish();
        } else {
            activity.lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(activity, R.string.press_back_again, Toast.LENGTH_SHORT).show();
        }
    }
}
