/*
 * Shows a dialog with a paged list of a course's teachers. showTeacherList builds the dialog for
 * an FbActivity, and its onCreate has a LoadListController bind a TeacherDataSource, which loads
 * pages by offset, to a TeacherAdapter. Each row shows the teacher's tag, name, brief and avatar,
 * and opens that teacher's episode list on tap.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.sales_view.SalesApis;
import com.vallenix.android.business.sales_view.SalesElement.TeacherWithTag;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class TeacherListDialog {

    public static void showTeacherList(Context context, LifecycleOwner requestHost, String coursePrefix, long courseId) {
        Activity activity = ContextUtils2.getActivity(context);

        if (!(activity instanceof FbActivity)) {
            return;
        }

        // The dialog opens at once, and the list controller fills it as pages arrive.
        BaseDialog dialog = new BaseDialog(context, ((FbActivity) activity).getDialogManager(), null) {

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.sales_group_detail_all_teacher_dialog);

                findViewById(R.id.dialog_container).setOnClickListener(this::onDialogContainerClick);
                findViewById(R.id.close).setOnClickListener(this::onCloseClick);

                LoadListController<TeacherWithTag, Integer, TeacherViewHolder> listController = new LoadListController<>();
                TeacherDataSource dataSource = new TeacherDataSource(courseId);
                // dataSource::setAutoRefresh is passed as the adapter's AdapterConfig, linking the
                // adapter to this data source.
                TeacherAdapter adapter = new TeacherAdapter(coursePrefix, dataSource::setAutoRefresh);

                // The controller's views are looked up under dialog_container before data is bound
                // to them.
                listController.initViews(findViewById(R.id.dialog_container));
                //noinspection unchecked
                listController.bindData(requestHost, dataSource, adapter);
                ((RecyclerView)findViewById(R.id.list_view)).addItemDecoration(new RecyclerView.ItemDecoration(){

                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Every item gets 15dp on both sides and 23dp above it, including the
                        // first, with no bottom offset.
                        outRect.left = outRect.right = DensityUtils2.dp(15f);
                        outRect.top = DensityUtils2.dp(23f);
                    }
                });

            }

            private void onDialogContainerClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            private void onCloseClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };

        dialog.show();

    }

    static class TeacherAdapter extends PagingAdapter<TeacherWithTag, TeacherViewHolder> {
        private final String coursePrefix;

        public TeacherAdapter(String coursePrefix,
                           @NonNull AdapterConfig config) {
            super(config);
            this.coursePrefix = coursePrefix;
        }

        @NonNull
        @Override
        protected TeacherViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TeacherViewHolder(parent);
        }

        @Override
        protected void bindItem(@NonNull TeacherViewHolder holder, int position) {
            // coursePrefix is passed at each bind because the holder needs it to build the episode
            // route.
            holder.bindTeacher(coursePrefix, getItem(position));
        }
    }


    static class TeacherViewHolder extends RecyclerView.ViewHolder {
        public TeacherViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_group_detail_teacher_item, parent, false));

        }

        private void bindTeacher(String coursePrefix, TeacherWithTag teacherWithTag) {

            // The tag is set whether or not the teacher is present.
            ViewBinder viewHelper = new ViewHelper(itemView).setText(R.id.teacher_tag, teacherWithTag.tag);

            if (teacherWithTag.teacher != null) {

                String avatar = teacherWithTag.teacher.getAvatar();
                // Avatars that already start with "http" are used as they are; otherwise,
                // including null, the teacher builds a URL sized 60dp by 86dp converted to pixels.
                if (avatar == null || !avatar.startsWith("http")) {
                    avatar = teacherWithTag.teacher.getAvatarUrl(DensityUtils2.dp(60f), DensityUtils2.dp(86f));
                }

                viewHelper.setText(R.id.teacher_name, teacherWithTag.teacher.getName())
                        .setText(R.id.teacher_brief, teacherWithTag.teacher.getBrief())
                        .setImage(R.id.teacher_avatar, avatar);

                itemView.setOnClickListener(v -> {
                    openTeacherEpisodes(coursePrefix, teacherWithTag, v);
                });
            } else {
                // Without a teacher the row is blanked and its click listener cleared, so a
                // recycled holder neither shows a previous teacher's data nor opens that teacher's
                // episodes.
                viewHelper.setText(R.id.teacher_name, "")
                        .setText(R.id.teacher_brief, "")
                        .setImage(R.id.teacher_avatar, (String) null);
                itemView.setOnClickListener(null);
            }


        }

        private static void openTeacherEpisodes(String coursePrefix, TeacherWithTag teacherWithTag, View v) {
            // For coursePrefix "abc" the route is "/abc/teacher/episode/list"; the teacher object
            // goes along as a parameter.
            Router.getInstance().open(v.getContext(),
                    new RouteRequest.Builder().setUrl(String.format("/%s/teacher/episode/list", coursePrefix))
                            .putParam("teacher", teacherWithTag.teacher)
                            .build());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }


    public static class TeacherDataSource extends PagingViewModel<TeacherWithTag, Integer> {

        private final long courseId;

        public TeacherDataSource(long courseId) {
            this.courseId = courseId;
        }

        @Override
        protected void loadPage(@NonNull Integer offset, int count, @NonNull ResultCallback<TeacherWithTag> callback) {

            // Each page asks the server for count teachers starting at offset; the data and any
            // error are forwarded to the paging callback as they are.
            SalesApis.create().getTeachers(courseId, offset, count).subscribe(new ApiObserverNew<BaseRsp<List<TeacherWithTag>>>() {
                @Override
                public void onData(BaseRsp<List<TeacherWithTag>> listBaseRsp) {
                    callback.onSuccess(listBaseRsp.getData());
                }

                @Override
                public void handleError(Throwable throwable) {
                    callback.onError(throwable);
                }
            });
        }

        @Override
        protected Integer nextKey(@NonNull Integer currentKey, @NonNull List<TeacherWithTag> page) {
            // The key is a running item offset: starting from 0, a first page of 20 teachers makes
            // the next key 20, and a second page of 20 makes it 40.
            return currentKey + page.size();
        }

        @NonNull
        @Override
        protected Integer initialKey() {
            return 0;
        }
    }
}
