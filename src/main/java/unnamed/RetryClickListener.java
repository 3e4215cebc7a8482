/*
 * Click handler for the offline screen's retry button. It starts MainActivity afresh and finishes
 * the offline screen so that Back does not return to it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.lantenia.ludulive.admin.MainActivity;
import com.lantenia.ludulive.admin.OffineActivity;

public class RetryClickListener implements View.OnClickListener {

    private final OffineActivity activity;

    public RetryClickListener(OffineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
