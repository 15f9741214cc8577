/*
 * Shows a small floating entry button over a question page when the question's card allows it. On
 * tap it loads the teachers for that question and opens a chat route with the chosen one.
 * updateEntry is called for each question: it either hides the entry or schedules showEntry 300 ms
 * later. showEntry places the popup near the bottom-right of the anchor and, while a stored
 * preference is unset, also shows a guide bubble above it. When exactly one teacher comes back,
 * the chat opens directly; otherwise TeacherListDialog lists them and returns the pick through its
 * adapter. The entry popup and its icon are created once and reused across questions.
 */
package unnamed;

import androidx.core.content.res.ResourcesCompat;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.extra_service.QuestionCard;
import com.vallenix.android.question.common.extra_service.quick_ask.JpbTeacher;
import com.vallenix.android.question.common.extra_service.quick_ask.QuickAskApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class CardBinder {

    private FbActivity activity;
    private View anchorView;
    private String tiCourse;
    private long tikuId;
    private int tikuIdType;

    private PopupWindow entryPopup;
    private PopupWindow guidePopup;

    private ImageView entryIcon;
    /**
     * Kept in memory for this binder only, and used just to log the exposure event once. It is
     * separate from the stored preference that decides whether the guide popup appears.
     */
    private boolean guideShown = false;
    /**
     * A single Runnable instance lets removeCallbacks cancel a pending show; a new lambda on each
     * call could not be removed.
     */
    private final Runnable showEntryRunnable = this::showEntry;

    public CardBinder(FbActivity activity, View anchorView, String tiCourse, long tikuId, int tikuIdType) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.tiCourse = tiCourse;
        this.tikuId = tikuId;
        this.tikuIdType = tikuIdType;
    }

    public void updateEntry(long questionId, QuestionCard card) {
        // For a null card, or one that fails isTypeDisplay(2), any pending show is cancelled and a
        // visible entry is dismissed.
        if (card == null || !card.isTypeDisplay(2)) {
            anchorView.removeCallbacks(showEntryRunnable);
            if (entryPopup != null) {
                entryPopup.dismiss();
            }
            return;
        }

        // Built on the first supported question: 55 x 68 dp, not focusable, with no background.
        if (entryPopup == null) {
            // init entry
            entryPopup = new PopupWindow(anchorView.getContext());
            entryPopup.setFocusable(false);
            entryPopup.setBackgroundDrawable(null);
            entryPopup.setWidth(DensityUtils.dp2px(55));
            entryPopup.setHeight(DensityUtils.dp2px(68));

            entryIcon = new ImageView(anchorView.getContext());
            entryIcon.setBackgroundResource(R.drawable.question_quick_ask_entry);
            entryPopup.setContentView(entryIcon);
        }

        // The listener is replaced on every call so that a tap uses the current question id, while
        // the popup itself is shared.
        entryIcon.setOnClickListener(v -> onEntryClick(questionId, v));
        // Posted through the shared runnable, so an unsupported question arriving within the 300
        // ms can still cancel this show.
        anchorView.postDelayed(showEntryRunnable, 300); // delay showing

        // Logged once per binder, on the first supported question, whether or not the guide popup
        // is later shown.
        if (!guideShown) {
            guideShown = true;
            EventTracker.logEvent(10060014L, new Object[]{"quick_ask_tiku_id", tikuId});
        }
    }

    private void onEntryClick(long questionId, View v) {
        loadTeachers(questionId);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showEntry() {
        // The anchor may have left its window during the 300 ms delay, and a popup then has no
        // window to attach to.
        if (!ViewAttachChecker.isAttached(anchorView)) {
            return;
        }

        // The y offset is measured up from the bottom edge: the status bar height when it is
        // shown, plus 35 dp. For example, at density 3 with a 72 px status bar, the offset is 72 +
        // 105 = 177 px; x is 0 at the end edge.
        entryPopup.showAtLocation(
                anchorView,
                Gravity.BOTTOM | Gravity.END,
                0,
                getBottomOffset(activity) + DensityUtils.dp2px(35)
        );
        // The flag is written before the guide is shown, so the guide appears at most once while
        // the stored value remains.
        if (!isGuideShown()) {
            markGuideShown();
            showGuide();
        }
    }

    /**
     * A new popup is built each time. The guide image is its background and the content is an
     * empty View, so the drawable alone is what is seen.
     */
    private void showGuide() {
        guidePopup = new PopupWindow(anchorView.getContext());
        guidePopup.setOutsideTouchable(true);
        guidePopup.setBackgroundDrawable(ResourcesCompat.getDrawable(anchorView.getResources(),
                R.drawable.question_quick_ask_guide, null));
        guidePopup.setWidth(DensityUtils.dp2px(169));
        guidePopup.setHeight(DensityUtils.dp2px(57));

        guidePopup.setContentView(new View(anchorView.getContext()));
        // Offset by 35 + 36 = 71 dp, so the guide sits 36 dp higher than the entry button.
        guidePopup.showAtLocation(
                anchorView,
                Gravity.BOTTOM | Gravity.END,
                0,
                getBottomOffset(activity) + DensityUtils.dp2px(35 + 36)
        );
    }

    private void loadTeachers(long questionId) {
        EventTracker.logEvent(10060015L, new Object[]{"quick_ask_tiku_id", tikuId});

        // The loading dialog is dismissed in both onData and handleError, so every outcome closes
        // it.
        activity.getDialogManager().showLoading(activity, "");
        QuickAskApi.create()
                .getQuestionTeacher(tiCourse, tikuId, tikuIdType, questionId)
                .subscribe(new ApiObserverNew<BaseRsp<List<JpbTeacher>>>(activity) {
                    @Override
                    public void onData(BaseRsp<List<JpbTeacher>> rsp) {
                        activity.getDialogManager().dismissLoading();

                        // Exactly one teacher opens the chat directly. Any other count, including
                        // zero, opens the list dialog, which is empty for zero.
                        if (rsp.getData().size() == 1) {
                            openChat(rsp.getData().get(0), questionId);
                            return;
                        }

                        TeacherListDialog dialog = new TeacherListDialog(activity, activity.getDialogManager(),
                                null, rsp.getData());
                        dialog.setOnTeacherSelected(teacher -> {
                            onTeacherPicked(dialog, questionId, teacher);
                        });
                        dialog.show();
                    }

                    // The dialog is dismissed before navigating, so it does not remain behind the
                    // chat page.
                    private void onTeacherPicked(TeacherListDialog d, long qId, JpbTeacher teacher) {
                        d.dismiss();
                        openChat(teacher, qId);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // The base class's error handling runs first, then the loading dialog is
                        // closed.
                        super.handleError(e);
                        activity.getDialogManager().dismissLoading();
                    }
                });
    }

    private void openChat(JpbTeacher teacher, long questionId) {
        // The route path holds the teacher's user id. The parameters carry the teacher id, this
        // binder's course and tiku values, the question id and userPrimeLectureId.
        Router.getInstance().open(activity,
                new RouteRequest.Builder()
                .setUrl(String.format("/im/quickAsk/chat/%s", teacher.getTeacher().getUserId()))
                .putParam("teacherId", teacher.getTeacher().getId())
                .putParam("tiCourse", tiCourse)
                .putParam("tikuId", tikuId)
                .putParam("tikuIdType", tikuIdType)
                .putParam("questionId", questionId)
                .putParam("userPrimeLectureId", teacher.getUserPrimeLectureId())
                .build()
        );
    }

    /**
     * Stored under a shared preference key, so once set it suppresses the guide for every binder,
     * not just this one.
     */
    private boolean isGuideShown() {
        return PreferenceUtils.getValue("question.common",
                "quick_ask_guide_showed", false);
    }
    private void markGuideShown() {
        PreferenceUtils.putValue("question.common",
                "quick_ask_guide_showed", true);

    }

    private int getBottomOffset(Activity activity) {
        // The offset is 0 when the status bar is hidden, so the popups are then placed from the
        // very bottom.
        return StatusBarUtils.isShowing(activity) ?
                StatusBarUtils.getStatusBarHeight(activity) : 0;
    }

    /**
     * setOnTeacherSelected must be called before the dialog is first shown: onCreate hands the
     * listener held at that moment to the adapter, and a later change does not reach it.
     */
    public static class TeacherListDialog extends BaseDialog {
        private ValueConsumer<JpbTeacher> onTeacherSelected;
        private final List<JpbTeacher> teachers;

        public TeacherListDialog(Context context, DialogManager dialogManager, BaseDialog.DialogListener listener,
                                 List<JpbTeacher> teachers) {
            super(context, dialogManager, listener);
            this.teachers = teachers;
        }

        public void setOnTeacherSelected(ValueConsumer<JpbTeacher> onTeacherSelected) {
            this.onTeacherSelected = onTeacherSelected;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.question_quick_ask_teacher_list_dialog);
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.teacher_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                    RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(new TeacherAdapter(teachers, onTeacherSelected));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view,
                                           RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    // Adds 15 dp below every row except the last, so there is no trailing gap
                    // after the final teacher.
                    if (recyclerView.getChildAdapterPosition(view) < teachers.size() - 1)
                        outRect.bottom = DensityUtils.dp2px(15);
                }
            });

            // Tapping the container closes the dialog without choosing a teacher.
            findViewById(R.id.container).setOnClickListener(this::onContainerClick);
        }

        private void onContainerClick(View v) {
            dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    static class TeacherAdapter extends RecyclerView.Adapter<TeacherViewHolder> {
        private final List<JpbTeacher> teachers;
        private final ValueConsumer<JpbTeacher> onTeacherClick;

        public TeacherAdapter(List<JpbTeacher> teachers, ValueConsumer<JpbTeacher> onTeacherClick) {
            this.teachers = teachers;
            this.onTeacherClick = onTeacherClick;
        }

        @Override
        public int getItemCount() {
            return teachers.size();
        }

        @Override
        public TeacherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TeacherViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(TeacherViewHolder holder, int position) {
            holder.bind(teachers.get(position).getTeacher());
            // The position is captured at bind time, and the click passes the teacher at that
            // index to the selection callback.
            holder.itemView.setOnClickListener(v -> onItemClick(position, v));
        }

        private void onItemClick(int position, View v) {
            onTeacherClick.accept(teachers.get(position));

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    static class TeacherViewHolder extends RecyclerView.ViewHolder {
        public TeacherViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.question_quick_ask_teacher_item, parent, false));
        }

        /**
         * Fills the name, the brief description and a 35 x 35 dp avatar, using the default avatar
         * drawable as the fallback image.
         */
        void bind(Teacher teacher) {
            new ViewBinder(itemView)
                    .setText(R.id.teacher_name, teacher.getName())
                    .setText(R.id.teacher_brief_desc, teacher.getBrief())
                    .loadImage(R.id.teacher_avatar, teacher.getAvatarUrl(
                            DensityUtils.dp2px(35),
                            DensityUtils.dp2px(35)
                            ),
                            R.drawable.user_avatar_default,
                            true);
        }
    }
}
