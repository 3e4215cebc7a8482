/*
 * Routes WebView navigations and reacts to finished pages. MainActivity.shouldOpenExternally
 * decides for each URL, and every finished load hides the loading overlay and pushes device info
 * to the page.
 */
package unnamed;

import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantenia.ludulive.admin.MainActivity;

public class CustomWebViewClient extends WebViewClient {

    private final MainActivity activity;

    public CustomWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning true stops the WebView from loading the URL itself, so the URL leaves the
        // app's WebView.
        return MainActivity.shouldOpenExternally(activity, request.getUrl().toString());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.sendDeviceInfo();
    }
}
