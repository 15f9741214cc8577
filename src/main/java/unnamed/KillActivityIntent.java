/*
 * Builds a kill.activity intent carrying an activity name in the "activity" extra, or wraps a
 * received one to read that name back.
 */
package unnamed;

import android.content.Intent;

public class KillActivityIntent extends IntentWrapper {

    public KillActivityIntent(Intent intent) {
        super(intent);
    }

    public KillActivityIntent(String activityName) {
        super("kill.activity");
        getIntent().putExtra("activity", activityName);
    }

    public String getActivityName() {
        return getIntent().getStringExtra("activity");
    }
}
