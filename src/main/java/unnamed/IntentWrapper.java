/*
 * Holds an Intent, created for an action or wrapped as received, for subclasses to read and fill;
 * putArgs stores a Bundle under "args".
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

public class IntentWrapper {
    protected Intent intent;

    public IntentWrapper(String action) {
        intent = new Intent(action);
    }

    public IntentWrapper(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    public void putArgs(Bundle args) {
        intent.putExtra("args", args);
    }
}
