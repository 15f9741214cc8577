package unnamed;

import android.app.Activity;

import androidx.arch.core.util.Function;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.training_camp.home.CampHomeStatus;

/**
 * Asks whether the user joins the product's hell camp; the answer (true to join) goes to the
 * callback. With showPath false the path is not offered behind it, so leaving closes the screen.
 */
public class HellChoiceDialog {

    public static void show(Activity activity, DialogManager dialogManager, CampHomeStatus status,
                            Function<Boolean, Boolean> onChoice, boolean showPath) {
        AlertDialog.DialogFactory.show(activity, dialogManager, status.getTitle(),
                "是否加入地狱训练营？", "加入", showPath ? "暂不加入" : "不加入", false,
                new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        onChoice.apply(true);
                    }

                    @Override
                    public void onNegative() {
                        onChoice.apply(false);
                    }
                }).show();
    }
}
