/*
 * Launches MainActivity the way a home-screen launcher would and waits for its start-up to settle.
 * AdminAppTest reuses launch, and start lets a developer try a real site and print what opened.
 */
package com.lantenia.ludulive.admin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.lantenia.ludulive.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import unnamed.NetworkCheckTask;

/** Starts the app as a launcher does: mvn test -Dtest=AppStart [-Dsite.url=URL] */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    static MainActivity launch() throws InterruptedException {
        // Resolves the manifest's launcher activity for the app package.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lantenia.ludulive.app");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Polls up to 150 times at 100 ms intervals, about 15 s in all. Each round sleeps in real
        // time so the background network check can finish, then idles the looper to run its posted
        // result. Polling stops early once a URL is loaded or the activity is finishing.
        for (int i = 0; i < 150 && shadowOf(main.webView).getLastLoadedUrl() == null && !main.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return main;
    }

    @Test
    public void start() throws InterruptedException {
        // The site.url system property overrides siteUrl; without it, the current value stays.
        NetworkCheckTask.siteUrl = System.getProperty("site.url", NetworkCheckTask.siteUrl);
        MainActivity main = launch();
        if (!main.isFinishing()) {
            System.out.println("WebView loaded: " + shadowOf(main.webView).getLastLoadedUrl());
            return;
        }
        // The offline screen is started last, after any permission request.
        Intent offline = null;
        // Drains the started-activity queue, keeping the last intent it hands back.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) offline = next;
        OffineActivity screen = Robolectric.buildActivity(OffineActivity.class, offline).setup().get();
        System.out.println("Offline screen opened, button: " + ((Button) screen.findViewById(R.id.retry_btn)).getText());
    }
}
