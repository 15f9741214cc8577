/*
 * Shows one drill class. onCreate either loads the class detail for the routed id at once, or
 * first lists the user's classes of tiCourse to pick one and then loads its detail. loadDetail
 * puts the class title in the title bar and hands the detail to the task list adapter. Both
 * requests observe on the main thread, so every view change happens there. The id field is shared
 * state: once it is worked out from the list it is kept, so coming back from a task or an exercise
 * reloads the same class.
 */
package com.vallenix.android.module.shuatiban.home;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.shuatiban.R;
import com.vallenix.android.module.shuatiban.apis.STBKeApi;
import com.vallenix.android.module.shuatiban.common.ShuatiDetail;
import com.vallenix.android.module.shuatiban.common.ShuatiItem;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.MainScheduler;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ShuatibanTaskListAdapter;

/**
 * The drill class home (/shuatiban/home): the class's teacher, its study report and its tasks day
 * by day. Without an id the user's current class of the course is shown (the one marked
 * selected, else the first); a user with none is sent to the buy page.
 */
public class STBHomeActivity extends BaseActivity {

    /**
     * The course is sent with the class list request and with the buy page route, and it is also
     * handed to the task adapter.
     */
    @RequestParam
    private String tiCourse;
    /**
     * A value of 0 or less means the class is worked out from the list request instead.
     */
    @RequestParam
    private long id;
    /**
     * When greater than 0, the list scrolls to this task after every detail load, reloads
     * included.
     */
    @RequestParam
    private long targetTaskId;

    private ShuatibanTaskListAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.stb_home_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A routed id skips the list request entirely.
        if (id > 0) {
            loadDetail(id);
        } else {
            loadCurrentClass();
        }
    }

    private void loadCurrentClass() {
        // The request is made with arguments 0 and 10, and only the entries it returns are
        // searched for a selected class.
        STBKeApi.createApi().getPrimeShuatis(tiCourse, 0, 10)
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<List<ShuatiItem>>>(this) {
                    @Override
                    public void onData(BaseRsp<List<ShuatiItem>> rsp) {
                        List<ShuatiItem> items = rsp.getData();
                        // A null or empty list means the user has no class in this course, so the
                        // buy page opens for the same course and this screen closes.
                        if (CollectionUtils2.isEmpty(items)) {
                            Router.getInstance().open(getSelf(), new RouteRequest.Builder()
                                    .setUrl("/shuatiban/buy").putParam("tiCourse", tiCourse).build());
                            finish();
                            return;
                        }
                        // Starts from the first entry, and the loop replaces it with the first
                        // entry marked selected; entries A, B(selected), C(selected) give B, and
                        // with none selected A stays.
                        ShuatiItem current = items.get(0);
                        for (ShuatiItem item : items) {
                            if (item.isSelected()) {
                                current = item;
                                break;
                            }
                        }
                        // Kept in the field so that onActivityResult can reload this class later.
                        id = current.getId();
                        loadDetail(id);
                    }
                });
    }

    private void loadDetail(long shuatiId) {
        // The loading dialog is dismissed in both onData and handleError, so it closes whether the
        // request succeeds or fails.
        getDialogManager().showLoading(this, "");
        STBKeApi.createApi().getShuatiDetail(shuatiId)
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<ShuatiDetail>>(this) {
                    @Override
                    public void onData(BaseRsp<ShuatiDetail> rsp) {
                        getDialogManager().dismissLoading();
                        ShuatiDetail detail = rsp.getData();
                        // With no data the dialog is already gone and the screen stays as it was.
                        if (detail == null) {
                            return;
                        }
                        if (detail.getPrimeShuati() != null) {
                            ((TitleBar) findViewById(R.id.title_bar)).setTitle(detail.getPrimeShuati().getTitle());
                        }
                        // The first load creates the adapter and attaches it to the list. Later
                        // loads only pass in the new detail, so the list stays attached.
                        if (adapter == null) {
                            adapter = new ShuatibanTaskListAdapter(detail, true, tiCourse);
                            adapter.attach(findViewById(R.id.recycler_view));
                        } else {
                            adapter.setDetail(detail);
                        }
                        if (targetTaskId > 0) {
                            adapter.scrollToTask(findViewById(R.id.recycler_view), targetTaskId);
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().dismissLoading();
                    }
                });
    }

    /** Back from a task (request code 1040) or an exercise (526): its state may have changed. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The id check skips the reload while no class has been worked out yet, for example while
        // the list request is still pending.
        if (id > 0 && (requestCode == 1040 || requestCode == 526)) {
            loadDetail(id);
        }
    }
}
