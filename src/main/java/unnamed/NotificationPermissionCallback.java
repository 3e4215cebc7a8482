/*
 * Logs the notification permission result under the OneSignal tag and does nothing else.
 */
package unnamed;

import android.util.Log;

import java.util.function.Consumer;

public class NotificationPermissionCallback implements Consumer<Boolean> {

    @Override
    public void accept(Boolean granted) {
        Log.i("OneSignal", "Notification permission granted: " + granted);
    }
}
