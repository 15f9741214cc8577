package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.zixi.common.data.ZixiBriefInfo;
import com.vallenix.android.zixi.common.data.ZixiDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The self-study home's room picker: lists the user's rooms by title, the one shown checked, and
 * hands the one chosen to the consumer; with buyEntry it ends with an entry to the rooms' purchase
 * page (for the course and guide given), whose result comes back as request code 1134.
 */
public class ZixiPicker {
    public static final String BUY_MORE = "购买更多自习室";

    private final Activity activity;
    private final DialogManager dialogManager;
    private final ValueConsumer<ZixiBriefInfo> consumer;

    public ZixiPicker(Activity activity, DialogManager dialogManager, ValueConsumer consumer) {
        this.activity = activity;
        this.dialogManager = dialogManager;
        this.consumer = consumer;
    }

    public void show(List<ZixiBriefInfo> rooms, ZixiDetail current, boolean buyEntry, String tiCourse, int selectedGuideId) {
        List<ZixiBriefInfo> list = rooms != null ? rooms : Collections.emptyList();
        List<String> titles = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < list.size(); i++) {
            titles.add(list.get(i).getTitle());
            if (current != null && current.zixiId == list.get(i).getId()) {
                checked = i;
            }
        }
        if (buyEntry) {
            titles.add(BUY_MORE);
        }
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(titles.toArray(new String[0]), checked, (dialog, which) -> {
                    dialog.dismiss();
                    if (which < list.size()) {
                        consumer.accept(list.get(which));
                    } else {
                        Router.getInstance().open(activity, new RouteRequest.Builder()
                                .setUrl("/studyroom/buy")
                                .putParam("tiCourse", tiCourse)
                                .putParam("selectedGuideId", Integer.valueOf(selectedGuideId))
                                .setRequestCode(1134)
                                .build());
                    }
                })
                .show();
    }
}
