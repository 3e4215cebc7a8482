/*
 * Hosts the app's web content in a single WebView, wires up OneSignal push, asks for media and
 * notification permissions, and sends the user to an offline screen when no network is up at
 * launch. onCreate sets everything up in a fixed order: push first, then window and layout, then
 * WebView settings, permissions and the connectivity check. shouldOpenExternally and
 * matchesUrlPattern decide, from the two pattern lists, whether a URL stays in the WebView or goes
 * to a browser. sendDeviceInfo passes the Android ID and push subscription id to the page, and is
 * re-run by the subscription observer and a bounded retry.
 */
package com.lantenia.ludulive.admin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.lantenia.ludulive.app.R;
import com.onesignal.Continue;
import com.onesignal.OneSignal;
import com.onesignal.user.subscriptions.IPushSubscriptionObserver;
import com.onesignal.user.subscriptions.PushSubscriptionChangedState;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityResultHandler;
import unnamed.BackPressCallback;
import unnamed.CustomWebViewClient;
import unnamed.DeviceInfoSender;
import unnamed.FileChooserChromeClient;
import unnamed.JsBridge;
import unnamed.NetworkCheckTask;
import unnamed.NotificationPermissionCallback;
import unnamed.PermissionHelper;
import unnamed.PermissionUtils;
import unnamed.RetryPushRunnable;

public class MainActivity extends AppCompatActivity {

    public WebView webView;
    public LinearLayout loadingLayout;
    public ValueCallback<Uri[]> fileUploadCallback;
    /**
     * Both lists start empty here; shouldOpenExternally reads them on each navigation, so with no
     * internal patterns every non-null URL leaves the app.
     */
    public final ArrayList<String> internalUrlPatterns = new ArrayList<>();
    public final ArrayList<String> chromeUrlPatterns = new ArrayList<>();
    public long lastBackPressTime = 0;
    public int pushIdRetryCount = 0;
    public IPushSubscriptionObserver pushSubscriptionObserver;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Registered as a field initializer so registration happens before the activity starts, which
     * the Activity Result API requires.
     */
    public final ActivityResultLauncher<Intent> fileChooserLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultHandler(this)
            );

    // Returns false (keep in the WebView) only when the URL matches an entry of
    // internalUrlPatterns and none of chromeUrlPatterns; every other URL is opened in the browser.
    public static boolean shouldOpenExternally(MainActivity activity, String url) {
        if (url == null) return false;
        // Browser patterns win over internal ones and use a plain substring test, so a browser
        // pattern anywhere in the URL, even in its query, sends it out.
        for (String pattern : activity.chromeUrlPatterns) {
            if (pattern != null && !pattern.isEmpty() && url.contains(pattern)) {
                activity.openUrlInBrowser(url);
                return true;
            }
        }
        for (String pattern : activity.internalUrlPatterns) {
            if (pattern != null && !pattern.isEmpty() && matchesUrlPattern(url, pattern)) {
                return false;
            }
        }
        activity.openUrlInBrowser(url);
        return true;
    }

    private static boolean matchesUrlPattern(String url, String pattern) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // URLs without a host, such as data: or about:blank, never count as internal.
        if (host == null || host.isEmpty()) return false;
        String path = uri.getEncodedPath() != null ? uri.getEncodedPath() : "";
        String patternHost;
        String patternPath;
        // A pattern with a scheme must match the URL's scheme, ignoring case; a pattern without
        // one matches any scheme.
        int schemeEnd = pattern.indexOf("://");
        if (schemeEnd >= 0) {
            Uri patternUri = Uri.parse(pattern);
            if (patternUri.getScheme() == null || !patternUri.getScheme().equalsIgnoreCase(uri.getScheme())) {
                return false;
            }
            patternHost = patternUri.getHost() != null ? patternUri.getHost() : "";
            patternPath = patternUri.getEncodedPath() != null ? patternUri.getEncodedPath() : "";
        } else {
            int slash = pattern.indexOf('/');
            patternHost = slash >= 0 ? pattern.substring(0, slash) : pattern;
            patternPath = slash >= 0 ? pattern.substring(slash) : "";
        }
        if (patternHost.isEmpty()) return false;
        // The dot prefix makes only real subdomains match, so example.com does not accept
        // badexample.com; if the host is shorter than the pattern, the offset goes negative and
        // regionMatches returns false.
        boolean hostMatches = host.equalsIgnoreCase(patternHost)
                || host.regionMatches(true, host.length() - patternHost.length() - 1,
                "." + patternHost, 0, patternHost.length() + 1);
        return hostMatches && path.startsWith(patternPath);
    }

    public final void openUrlInBrowser(String url) {
        try {
            // Chrome is tried first; only its absence triggers the fallback, which lets the system
            // pick any handler for the URL.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            browserIntent.setPackage("com.android.chrome");
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            try {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            } catch (Exception ignored) {
            }
        }
    }

    public final void openOfflinePage() {
        Intent intent = new Intent(MainActivity.this, OffineActivity.class);
        startActivity(intent);
        // Finishing removes this activity, so Back on the offline screen cannot return to an
        // unloaded WebView.
        finish();
    }

    public final void sendDeviceInfo() {
        String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        String pushId = null;
        try {
            pushId = OneSignal.getUser().getPushSubscription().getId();
        } catch (Exception ignored) {
        }

        if (pushId == null || pushId.isEmpty()) {
            // pending is what the page receives until OneSignal has a subscription id.
            pushId = "pending";
        }
        // Posting runs DeviceInfoSender on the WebView's UI thread, which WebView calls require.
        webView.post(new DeviceInfoSender(this, androidID, pushId));
        // Retry until OneSignal has assigned a push subscription id
        if ("pending".equals(pushId) && pushIdRetryCount < 10) {
            // At most 10 retries 1.5 s apart, about 15 s in total; the counter is never reset in
            // this class, so later calls that still see pending schedule no more retries.
            pushIdRetryCount++;
            handler.postDelayed(new RetryPushRunnable(this), 1500);
        }
    }

    @SuppressLint({"ObsoleteSdkInt", "SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // OneSignal must be initialised before any getUser or getNotifications call below.
        OneSignal.initWithContext(this, "YOUR_ONESIGNAL_APP_ID");
        OneSignal.getNotifications().requestPermission(false, Continue.with(new NotificationPermissionCallback()));

        OneSignal.getUser().getPushSubscription().optIn();

        // The observer is kept in a field so onDestroy can remove that same instance; each
        // subscription change resends the device info with the new id.
        OneSignal.getUser().getPushSubscription().addObserver(pushSubscriptionObserver = new IPushSubscriptionObserver() {
            @Override
            public void onPushSubscriptionChange(@NonNull PushSubscriptionChangedState event) {
                sendDeviceInfo();
            }
        });


        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);
        window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        // The layout must be set before findViewById, or both lookups return null.
        setContentView(R.layout.activity_main);


        webView = findViewById(R.id.webview1);
        loadingLayout = findViewById(R.id.linear1);


        webView.setBackgroundColor(Color.BLACK);
        // loadingLayout is null-checked because the layout may lack that view.
        if (loadingLayout != null) loadingLayout.setVisibility(View.VISIBLE);


        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);


        String userAgent = webSettings.getUserAgentString();
        // The appended token lets the loaded pages tell that they run inside this app.
        webSettings.setUserAgentString(userAgent + " luduliveapp");

        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // Page scripts reach JsBridge through the global name Android.
        webView.addJavascriptInterface(new JsBridge(this), "Android");
        webView.setWebChromeClient(new FileChooserChromeClient(this));
        webView.setWebViewClient(new CustomWebViewClient(this));


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> neededPerms = new ArrayList<>();
            // From API 33 on, media and notification permissions replace the broad storage
            // permissions; only the ones not yet granted are requested, and nothing is requested
            // when all are granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                if (PermissionUtils.checkReadMediaImages(this)
                        != PackageManager.PERMISSION_GRANTED)
                    neededPerms.add(Manifest.permission.READ_MEDIA_IMAGES);
                if (PermissionUtils.checkPostNotifications(this)
                        != PackageManager.PERMISSION_GRANTED)
                    neededPerms.add(Manifest.permission.POST_NOTIFICATIONS);
            } else {

                if (PermissionUtils.checkReadExternalStorage(this)
                        != PackageManager.PERMISSION_GRANTED)
                    neededPerms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                if (PermissionHelper.checkWriteExternalStorage(this)
                        != PackageManager.PERMISSION_GRANTED)
                    neededPerms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!neededPerms.isEmpty()) {
                PermissionHelper.requestPermissions(this, neededPerms.toArray(new String[0]));
            }
        }


        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm != null ? cm.getActiveNetworkInfo() : null;
        // Only a connected active network counts; a missing ConnectivityManager is treated as
        // offline.
        if (ni != null && ni.isConnected()) {
            if (loadingLayout != null) loadingLayout.setVisibility(View.VISIBLE);
            // NetworkCheckTask runs on its own thread so its work stays off the UI thread.
            new Thread(new NetworkCheckTask(this)).start();
        } else {
            openOfflinePage();
        }


        // Tying the callback to this activity's lifecycle removes it automatically when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this));
    }

    @Override
    public final void onDestroy() {
        OneSignal.getUser().getPushSubscription().removeObserver(pushSubscriptionObserver);
        super.onDestroy();
    }


}
