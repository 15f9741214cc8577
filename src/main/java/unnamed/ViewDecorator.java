/*
 * Declares a one-method callback that receives a view and returns nothing.
 */
package unnamed;

import android.view.View;

public interface ViewDecorator {
    void decorate(View view);
}
