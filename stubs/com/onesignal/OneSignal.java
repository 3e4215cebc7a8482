// Stand-in for the OneSignal SDK, not served here: only what this app calls, on this device alone.
package com.onesignal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.onesignal.user.subscriptions.IPushSubscriptionObserver;
import com.onesignal.user.subscriptions.PushSubscriptionChangedState;

import java.util.ArrayList;
import java.util.UUID;
import java.util.function.Consumer;

public final class OneSignal {

    private static Context context;
    private static PushSubscription pushSubscription;

    public static void initWithContext(Context appContext, String appId) {
        context = appContext;
        pushSubscription = new PushSubscription();
    }

    public static Notifications getNotifications() {
        return new Notifications();
    }

    public static User getUser() {
        return new User();
    }

    public static final class Notifications {
        public void requestPermission(boolean fallbackToSettings, Consumer<Boolean> continuation) {
            // This stub only reports the current grant; the SDK shows the system prompt when the
            // permission is missing.
            continuation.accept(context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED);
        }
    }

    public static final class User {
        public PushSubscription getPushSubscription() {
            return pushSubscription;
        }
    }

    public static final class PushSubscription implements Runnable {
        private final ArrayList<IPushSubscriptionObserver> observers = new ArrayList<>();
        private String id;

        public String getId() {
            return id;
        }

        public void optIn() {
            new Handler(Looper.getMainLooper()).postDelayed(this, 1000);
        }

        public void addObserver(IPushSubscriptionObserver observer) {
            observers.add(observer);
        }

        public void removeObserver(IPushSubscriptionObserver observer) {
            observers.remove(observer);
        }

        @Override
        public void run() {
            // This stub makes the ID a random UUID a second after optIn, whereas the SDK receives
            // it from OneSignal's servers.
            id = UUID.randomUUID().toString();
            for (IPushSubscriptionObserver observer : observers) {
                observer.onPushSubscriptionChange(new PushSubscriptionChangedState());
            }
        }
    }
}
