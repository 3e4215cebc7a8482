/*
 * Checks whether siteUrl answers, then either loads it in the WebView or opens the offline page.
 * The same instance runs twice. The first run happens off the main thread and makes the request;
 * it then posts the instance to the main handler, where the second run acts on online.
 */
package unnamed;

import android.os.Looper;

import com.lantenia.ludulive.admin.MainActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Asks the site off the main thread, then acts on the answer back on the main thread. */
public class NetworkCheckTask implements Runnable {

    /**
     * Read on every run, so the tests and AppStart replace it before launching.
     */
    public static String siteUrl = "https://YOUR_SITE_URL/";

    private final MainActivity activity;
    private boolean online;

    public NetworkCheckTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (online) activity.webView.loadUrl(siteUrl);
            else activity.openOfflinePage();
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(siteUrl).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Any HTTP status, even an error code, counts as online. Only an I/O failure or a 5000
            // ms connect or read timeout counts as offline.
            connection.getResponseCode();
            online = true;
        } catch (IOException e) {
            online = false;
        }
        activity.handler.post(this);
    }
}
