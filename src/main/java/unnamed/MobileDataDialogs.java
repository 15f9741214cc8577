/*
 * Builds, without showing, a dialog warning that the device is off Wi-Fi and will use much data.
 * Its "continue answering" and "not now" buttons report taps to the given listener.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;

public class MobileDataDialogs {
    public static AlertDialog buildMobileDataWarningDialog(Context context, DialogManager dialogManager, AlertDialog.ButtonListener listener) {
        return new AlertDialog.Builder(context)
                .dialogManager(dialogManager)
                .message("当前为非Wifi状态，将耗费较多流量，确认是否继续？")
                .positiveText("继续作答")
                .negativeText("暂不作答")
                .listener(listener)
                .build();
    }
}
