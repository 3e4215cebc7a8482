/*
 * A Runnable that calls sendDeviceInfo once per run. AdminAppTest expects these retries to stop
 * when pushIdRetryCount reaches 10.
 */
package unnamed;

import com.lantenia.ludulive.admin.MainActivity;

public class RetryPushRunnable implements Runnable {

    private final MainActivity activity;

    public RetryPushRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sendDeviceInfo();
    }
}
