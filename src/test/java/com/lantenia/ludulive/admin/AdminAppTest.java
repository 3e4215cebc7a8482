/*
 * Robolectric tests that launch MainActivity through AppStart.launch against a local HTTP server.
 * They drive its WebView clients, JsBridge, back handling, file chooser and permission requests.
 * Each test starts a fresh server on a free port, points NetworkCheckTask.siteUrl at it and grants
 * the image and notification permissions. Launches therefore go online and skip the permission
 * request unless a test changes that. Main-looper work runs only when a test idles the looper.
 */
package com.lantenia.ludulive.admin;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static com.lantenia.ludulive.admin.AppStart.launch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.*;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.*;

import com.lantenia.ludulive.app.R;
import com.onesignal.OneSignal;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.*;

import unnamed.JsBridge;
import unnamed.NetworkCheckTask;

@RunWith(RobolectricTestRunner.class)
public class AdminAppTest {

    private HttpServer site;

    @Before
    public void serveSite() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when building siteUrl.
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers 200 with length -1, meaning no body; the network check needs only a
        // status code.
        site.createContext("/", exchange -> exchange.sendResponseHeaders(200, -1));
        site.start();
        // Set before any launch, because the network check reads siteUrl when it runs.
        NetworkCheckTask.siteUrl = "http://127.0.0.1:" + site.getAddress().getPort() + "/";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_MEDIA_IMAGES, POST_NOTIFICATIONS);
    }

    /**
     * Advances the paused main looper's clock and runs the posts due within that time, such as the
     * stub's 1000 ms push-ID delay.
     */
    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    // The page sets its patterns; then, for each URL, whether the WebView hands it on.
    private static boolean[] leaves(MainActivity activity, String internal, String chrome, String... urls) {
        ((JsBridge) shadowOf(activity.webView).getJavascriptInterface("Android")).setUrlPatterns(internal, chrome);
        // Runs the JsBridge post so the new patterns are in place before any URL is checked.
        idleFor(Duration.ZERO);
        boolean[] leaves = new boolean[urls.length];
        for (int i = 0; i < urls.length; i++) {
            Uri url = Uri.parse(urls[i]);
            // Every method of this proxy returns the Uri, which is enough because
            // CustomWebViewClient only calls getUrl.
            WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(Uri.class.getClassLoader(),
                    new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> url);
            leaves[i] = shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, request);
        }
        return leaves;
    }

    @Test
    public void startOnlineLoadsSite() throws Exception {
        MainActivity activity = launch();
        assertEquals(NetworkCheckTask.siteUrl, shadowOf(activity.webView).getLastLoadedUrl());
        // onPageFinished has not been called yet, so the loading overlay is still shown.
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
    }

    @Test
    public void startOfflineOpensOfflineScreen() throws Exception {
        // With the server stopped the request fails, so the first launch takes the offline path.
        site.stop(0);
        MainActivity unreachable = launch();
        // The second launch also sees no active network. Both launches must finish and start
        // OffineActivity.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (MainActivity activity : new MainActivity[]{unreachable, launch()}) {
            assertTrue(activity.isFinishing());
            assertEquals(OffineActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void offlineScreenRetriesAndBackExits() {
        OffineActivity offline = Robolectric.setupActivity(OffineActivity.class);
        offline.findViewById(R.id.retry_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
        assertTrue(offline.isFinishing());
        // Clears the flag set by the retry click so that the Back check stands on its own.
        shadowOf(offline).resetIsFinishing();
        offline.onBackPressed();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void pageFinishedSendsDeviceInfo() throws Exception {
        // Sets the Android ID that the page should receive.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        MainActivity activity = launch();
        ShadowWebView webView = shadowOf(activity.webView);
        webView.getWebViewClient().onPageFinished(activity.webView, NetworkCheckTask.siteUrl);
        idleFor(Duration.ZERO);
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        // Before the stub's one-second optIn delay there is no push ID, so the page receives
        // "pending" in its place.
        assertEquals("if (window.onDeviceInfo) onDeviceInfo(\"a1\", \"pending\")", webView.getLastEvaluatedJavascript());
        // After one second the stub assigns an ID, and the page is sent that ID.
        idleFor(Duration.ofSeconds(1));
        String pushId = OneSignal.getUser().getPushSubscription().getId();
        assertTrue(webView.getLastEvaluatedJavascript().endsWith("(\"a1\", \"" + pushId + "\")"));
        // A subscription that never registers: retries stop after ten.
        OneSignal.initWithContext(activity, "app");
        activity.sendDeviceInfo();
        // One minute of looper time lets every scheduled retry run.
        idleFor(Duration.ofMinutes(1));
        assertEquals(10, activity.pushIdRetryCount);
    }

    @Test
    public void pagePatternsRouteLinks() throws Exception {
        MainActivity activity = launch();
        // The users URL matches the internal pattern and stays (false), and other.org matches
        // nothing and leaves. The pay URL leaves through the Chrome pattern, even though
        // example.com/app also covers it.
        assertArrayEquals(new boolean[]{false, true, true}, leaves(activity, "example.com/app,admin.example.com",
                "example.com/app/pay", "https://example.com/app/users", "https://other.org/", "https://example.com/app/pay"));
        // The started intent is aimed at Chrome's package.
        assertEquals("com.android.chrome", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    /**
     * Expected per URL: a scheme-given pattern matches the scheme ignoring case, and another
     * scheme leaves. A subdomain stays, but badexample.com leaves. /apple stays under
     * site.net/app, and the host-less /app entry does not keep other.org/app inside.
     */
    @Test
    public void internalPatternRules() throws Exception {
        // Scheme given; host suffix on a label boundary; plain path prefix; no host.
        assertArrayEquals(new boolean[]{false, true, false, true, false, true, true},
                leaves(launch(), "https://secure.org,example.com,site.net/app,/app", "",
                        "HTTPS://secure.org/x", "http://secure.org/x", "https://sub.example.com/", "https://badexample.com/",
                        "https://site.net/apple", "https://site.net/other", "https://other.org/app"));
    }

    @Test
    public void backWalksHistoryThenExitsOnSecondPress() throws Exception {
        MainActivity activity = launch();
        ShadowWebView webView = shadowOf(activity.webView);
        // Two history entries allow one step back; the next press finds no history left.
        webView.pushEntryToHistory(NetworkCheckTask.siteUrl);
        webView.pushEntryToHistory(NetworkCheckTask.siteUrl + "next");
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());
        activity.getOnBackPressedDispatcher().onBackPressed();
        // With no history left, the second press shows the toast and the activity stays open.
        assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The third press comes at once, inside the 2000 ms window, and finishes the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileChooserResultReachesPage() throws Exception {
        MainActivity activity = launch();
        // Minimal params; only createIntent matters, because FileChooserChromeClient launches the
        // intent it returns.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return null; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
        };
        List<Uri[]> received = new ArrayList<>();
        WebChromeClient client = shadowOf(activity.webView).getWebChromeClient();
        client.onShowFileChooser(activity.webView, received::add, params);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri file = Uri.parse("content://media/1");
        // An OK result with data reaches the first callback as a one-element array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        client.onShowFileChooser(activity.webView, received::add, params);
        // The second chooser is cancelled, which reaches its callback as null.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertArrayEquals(new Uri[]{file}, received.get(0));
        assertNull(received.get(1));
    }

    @Test
    public void missingPermissionsAreRequested() throws Exception {
        // With both permissions granted in setup, launch requests nothing.
        assertNull(shadowOf(launch()).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ_MEDIA_IMAGES, POST_NOTIFICATIONS);
        // Once denied, the two permissions are requested together, images first.
        assertArrayEquals(new String[]{READ_MEDIA_IMAGES, POST_NOTIFICATIONS}, shadowOf(launch()).getLastRequestedPermission().requestedPermissions);
    }
}
