/*
 * Base callback whose context-attached hook does nothing unless a subclass overrides it.
 */
package unnamed;

import android.content.Context;

public class ContextCallback {
	public void onContextAttached(Context context){}
}
