/*
 * Takes URL pattern lists from page JavaScript and applies them to MainActivity's internal and
 * Chrome pattern lists. It does this by posting itself to the main handler.
 */
package unnamed;

import android.webkit.JavascriptInterface;

import com.lantenia.ludulive.admin.MainActivity;

import java.util.Arrays;

public class JsBridge implements Runnable {

    private final MainActivity activity;
    /**
     * Both strings are stored as one array so that run always reads a matching pair. volatile
     * makes the write from the page's thread visible to the main thread.
     */
    private volatile String[] patterns;

    public JsBridge(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void setUrlPatterns(String internalPatterns, String chromePatterns) {
        patterns = new String[]{internalPatterns, chromePatterns};
        activity.handler.post(this);
    }

    // Page calls arrive on a background thread; the lists change on the main thread.
    @Override
    public void run() {
        String[] latest = patterns;
        activity.internalUrlPatterns.clear();
        // Entries are split on commas without trimming, so "a, b" keeps " b". An empty string
        // gives one empty entry.
        activity.internalUrlPatterns.addAll(Arrays.asList(latest[0].split(",")));
        activity.chromeUrlPatterns.clear();
        activity.chromeUrlPatterns.addAll(Arrays.asList(latest[1].split(",")));
    }
}
