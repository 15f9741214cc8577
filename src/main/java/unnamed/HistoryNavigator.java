package unnamed;

import android.app.AlertDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.common.activity.FbActivity;

import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * Opens a sale centre's history: loads the user's items off the main thread (the lists page with
 * blocking calls) and shows them under the provider's title; a tap opens the item.
 */
public class HistoryNavigator {

    public static void open(FbActivity activity, HistoryProvider<?> provider) {
        if (provider != null) {
            show(activity, provider);
        }
    }

    private static <T> void show(FbActivity activity, HistoryProvider<T> provider) {
        provider.loadItems()
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.get())
                .subscribe(items -> showList(activity, provider, items), error -> {
                    error.printStackTrace();
                    ToastUtils.showShort(R.string.load_data_fail);
                });
    }

    private static <T> void showList(FbActivity activity, HistoryProvider<T> provider, List<T> items) {
        if (activity.isFinishing()) {
            return;
        }
        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = provider.getItemTitle(items.get(i));
        }
        new AlertDialog.Builder(activity)
                .setTitle(provider.getPageTitle())
                .setItems(titles, (dialog, which) -> provider.onItemClick(activity, items.get(which)))
                .show();
    }
}
