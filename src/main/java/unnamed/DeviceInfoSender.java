/*
 * A Runnable that calls the page's onDeviceInfo with the Android ID and the push ID, so it can be
 * posted to the main thread, where WebView calls must run.
 */
package unnamed;

import com.lantenia.ludulive.admin.MainActivity;

import org.json.JSONObject;

public class DeviceInfoSender implements Runnable {

    private final MainActivity activity;
    private final String androidId;
    private final String pushId;

    public DeviceInfoSender(MainActivity activity, String androidId, String pushId) {
        this.activity = activity;
        this.androidId = androidId;
        this.pushId = pushId;
    }

    @Override
    public void run() {
        // quote escapes each ID and wraps it in quotes; for example, a1 and pending give
        // onDeviceInfo("a1", "pending"). The window check skips pages that lack the function.
        activity.webView.evaluateJavascript("if (window.onDeviceInfo) onDeviceInfo("
                + JSONObject.quote(androidId) + ", " + JSONObject.quote(pushId) + ")", null);
    }
}
