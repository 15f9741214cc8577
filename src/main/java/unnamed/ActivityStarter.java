/*
 * Abstracts the launcher so routes can start activities from fragments or plain contexts.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

public interface ActivityStarter {

    void startActivityForResult(Intent intent, int requestCode, Bundle options);

    void startActivity(Intent intent, Bundle options);

}
