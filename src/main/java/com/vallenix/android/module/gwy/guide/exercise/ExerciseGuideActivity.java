/*
 * Shows a fixed three-entry list of exam types and routes the user's choice onward. initViews
 * wires the back button, a vertical RecyclerView backed by SubjectAdapter, and an item decoration.
 * The adapter reports each tap and passes the chosen PageInfo to gotoPage. gotoPage opens the
 * subject-selection route for OTHERS and the summary route for the other entries, forwarding
 * tiCourse and createForm along with the PageInfo.
 */
package com.vallenix.android.module.gwy.guide.exercise;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.gwy.guide.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ValueConsumer;
import unnamed.ViewTracker;
import com.blankj.utilcode.util.SizeUtils;

public class ExerciseGuideActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;

    @BindView(R.id.subject_list)
    RecyclerView subjectList;

    /**
     * Route parameters that gotoPage forwards unchanged to the summary page; this class never
     * reads them itself.
     */
    @RequestParam
    String tiCourse;
    @RequestParam
    Map<String, String> createForm;

    @Override
    public int getLayoutResId() {
        return R.layout.exercise_guide_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Navigation runs first, and then the click is reported to the Sensors auto-track helper with
     * the tapped view.
     */
    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void initViews() {
        back.setOnClickListener(view -> onBackClick(view));
        subjectList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // List order is display order: GWY is at position 0, SYDW at 1 and OTHERS at 2, and the
        // decoration below keys off position 1.
        subjectList.setAdapter(new SubjectAdapter(new ArrayList<PageInfo>(){{
            add(PageInfo.GWY);
            add(PageInfo.SYDW);
            add(PageInfo.OTHERS);
        }}, pageInfo -> gotoPage(pageInfo)));
        subjectList.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // extra spacing around the middle item
                if (parent.getChildAdapterPosition(view) == 1) {
                    outRect.top = SizeUtils.dp2px(30f);
                    outRect.bottom = SizeUtils.dp2px(30f);
                }
            }
        });
    }

    /**
     * OTHERS opens the subject-selection route with gotoHome and canBack set and drops tiCourse
     * and createForm; GWY and SYDW open the summary page, which reads pageInfo for its title,
     * summary text and event ids.
     */
    private void gotoPage(PageInfo pageInfo) {
        if (pageInfo == PageInfo.OTHERS) {
            Router.getInstance()
                    .open(getSelf(), new RouteRequest.Builder()
                            .setUrl("/subject/select")
                            .putParam("gotoHome", true)
                            .putParam("canBack", true)
                            .build());
        } else {
            Router.getInstance()
                    .open(getSelf(), new RouteRequest.Builder()
                            .setUrl("/newUserGuide/exercise/summary")
                            .putParam("tiCourse", tiCourse)
                            .putParam("createForm", createForm)
                            .putParam("pageInfo", pageInfo)
                            .build());
        }
    }

    @Override
    public String getPageId() {
        return "newuser.gotopractce.choosetest";
    }

    /**
     * Binds each PageInfo to a row that shows its name, and forwards taps to the click listener
     * supplied by the activity.
     */
    static class SubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<PageInfo> items;
        private ValueConsumer<PageInfo> clickListener;

        private SubjectAdapter(List<PageInfo> items, ValueConsumer<PageInfo> clickListener) {
            this.items = items;
            this.clickListener = clickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // inflated row; every row uses the same layout and viewType is ignored.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.exercise_guide_subject_item, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PageInfo pageInfo = items.get(position);
            ((TextView) holder.itemView.findViewById(R.id.name)).setText(pageInfo.name);
            // The listener is reset on every bind, so a recycled row reports the item now at its
            // position rather than the one it showed before.
            holder.itemView.setOnClickListener(view -> onItemClick(pageInfo, view));
        }

        /**
         * The ViewTracker click is reported with the item's clickEventId before the listener
         * navigates, and Sensors tracking runs last.
         */
        private void onItemClick(PageInfo pageInfo, View view) {
            ViewTracker.getInstance().reportViewClick(view, pageInfo.clickEventId);
            clickListener.accept(pageInfo);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

}
