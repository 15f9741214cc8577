/*
 * Fills a layout with book-progress items and clears a book's study status through the API.
 * populateBookStatus removes every child of the given layout. It then adds one
 * HomeBookStatusItemLayout per map entry, in the map's iteration order, and all items share one
 * weighted LayoutParams. requestClearBookStatus runs the clearBookStatus call on IoScheduler and
 * delivers the result on MainScheduler. It reduces both the response and any error to a single
 * boolean for the caller.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.module.kaoyan.reciteword.api.KaoyanReciteWordApis;
import com.vallenix.android.module.kaoyan.reciteword.home.view.HomeBookStatusItemLayout;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class BookStatusHelper {

    // Populate bookStatusLayout from an ordered map of key->value
    public static void populateBookStatus(ViewGroup bookStatusLayout, LinkedHashMap<String, String> bookStatus) {
        // 填充词书学习进度.
        bookStatusLayout.removeAllViews();
        Set<Map.Entry<String, String>> entries = bookStatus.entrySet();
        // One LayoutParams with wrap-content sizes and weight 1.0 is reused for every item. When
        // the parent is a LinearLayout, each item therefore gets an equal share of the leftover
        // space along its orientation; with three entries, each gets one third.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        // An empty map leaves the layout with no children, because removeAllViews has already run.
        for (Map.Entry<String, String> entry : entries) {
            HomeBookStatusItemLayout item = new HomeBookStatusItemLayout(bookStatusLayout.getContext());
            item.setKeyValue(entry.getKey(), entry.getValue());
            item.setWeightSum(1f);
            // Appending keeps map order: entries A, B, C appear as A, B, C.
            bookStatusLayout.addView(item, layoutParams);
        }
    }

    // Issue clearBookStatus(bookId) API; callback receives true on success, false on failure.
    public static void requestClearBookStatus(String apiPrefix, int bookId, LifecycleOwner lifecycleOwner,
                                              ValueConsumer<Boolean> callback) {
        KaoyanReciteWordApis.createApi(apiPrefix)
                .clearBookStatus(bookId)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>(lifecycleOwner) {
                    @Override
                    public void onData(BaseRsp<Boolean> response) {
                        // A null data field counts as failure. The null check must come first,
                        // because unboxing a null Boolean would throw.
                        if (response.getData() != null && response.getData()) {
                            callback.accept(true);
                        } else {
                            callback.accept(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer's error handling runs before the caller is told false.
                        // An error therefore reaches the callback the same way as a false or
                        // missing result.
                        super.onError(e);
                        callback.accept(false);
                    }
                });
    }
}
