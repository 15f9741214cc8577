package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

/**
 * Test-only screen that reads its route parameters the way the app's screens do.
 */
public class RouterTestScreen extends Activity {
    @PathVariable
    String tiCourse;
    @PathVariable
    long lectureId;
    @RequestParam(alternate = {"name"})
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.getInstance().injectFromIntent(this);
    }
}
