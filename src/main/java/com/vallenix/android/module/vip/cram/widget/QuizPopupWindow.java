/*
 * Shows a popup at the bottom that lists quizzes, marks the current one, and passes a tapped quiz
 * to the caller's listener before closing. The constructor inflates the content, routes the
 * adapter's listener to selectQuiz and the close button to dismiss, and registers the popup as an
 * observer of the activity's lifecycle. showWithQuizs dims the activity window, shows the popup,
 * flags each quiz by id and refreshes the adapter, and the overridden dismiss restores the
 * window's opacity. When the activity pauses the popup is dismissed, and when it is destroyed the
 * popup drops its references.
 */
package com.vallenix.android.module.vip.cram.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.cram.data.CramItemBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class QuizPopupWindow extends PopupWindow implements LifecycleObserver {

    private RecyclerView recyclerView;
    private Adapter adapter = new Adapter();
    private List<CramItemBean.QuizsBean> quizs = new ArrayList<>();

    private FbActivity activity;
    private View contentView;

    public QuizPopupWindow(FbActivity activity, QuizSelectListener listener) {
        super(activity);
        this.activity = activity;
        // Registered so the ON_PAUSE and ON_DESTROY handlers below run for this activity.
        activity.getLifecycle().addObserver(this);
        contentView = LayoutInflater.from(activity).inflate(R.layout.vip_cram_quiz_select_popup,
                null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL,
                false));
        recyclerView.setAdapter(adapter);
        adapter.setListener((quiz) -> {
            selectQuiz(listener, quiz);
        });
        contentView.findViewById(R.id.closeBtn).setOnClickListener(this::onCloseClick);
        setContentView(contentView);
        setBackgroundDrawable(null);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private void selectQuiz(QuizSelectListener listener, CramItemBean.QuizsBean quiz) {
        // The caller receives the choice before dismiss restores the window's opacity.
        listener.onSelectQuiz(quiz);
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void showWithQuizs(View view, List<CramItemBean.QuizsBean> quizs,
                       CramItemBean.QuizsBean selectedQuiz) {

        //当popup出现，遮盖层出现，背景变为蒙黑色：
        WindowManager.LayoutParams params= activity.getWindow().getAttributes();
        // Alpha applies to the whole activity window and stays at 0.5 until dismiss sets it back
        // to 1.
        params.alpha=0.5f;
        activity.getWindow().setAttributes(params);

        // The first placement uses a fixed 10px offset while the content height is still 0 before
        // layout; the posted call asks for an offset equal to the measured height.
        showAtLocation(view, Gravity.BOTTOM, 0, -10);
        contentView.post(() -> showAboveAnchor(view));

        this.quizs = quizs;
        // quizs must be non-null, and selectedQuiz must be non-null whenever the list has items;
        // only quizzes whose id equals the selected one's are flagged, so ids 4 and 7 with a
        // choice of 7 give false, true.
        for (int i = 0; i < this.quizs.size(); i ++) {
            CramItemBean.QuizsBean quizBean = this.quizs.get(i);
            quizBean.setLocalSelected(selectedQuiz.getId() == quizBean.getId());
        }

        // Items arrive after the popup is shown; the full rebind then draws the rows with the new
        // flags.
        adapter.setItems(quizs);
    }

    private void showAboveAnchor(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, -contentView.getHeight());
    }

    @Override
    public void dismiss() {
        //当popup dismiss，遮盖消失，背景恢复正常
        WindowManager.LayoutParams params=activity.getWindow().getAttributes();
        params.alpha=1f;
        activity.getWindow().setAttributes(params);
        super.dismiss();
    }

    /**
     * Closing on pause also resets the window alpha, so the activity does not stay dimmed.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        dismiss();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        activity = null;
        contentView = null;
    }

    /**
     * The listener is the lambda built in the constructor, and the adapter hands it to each holder
     * on bind.
     */
    static final class Adapter extends RecyclerView.Adapter {

        private List<CramItemBean.QuizsBean> items = new ArrayList<>();
        QuizSelectListener listener;

        private Adapter() {}

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemHolder) {
                ((ItemHolder) holder).bind(items.get(position), listener);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setListener(QuizSelectListener listener) {
            this.listener = listener;
        }

        void setItems(List<CramItemBean.QuizsBean> items) {
            if (items != null) {
                this.items = items;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The whole row is clickable; a click reads the quiz back from the row's tag and passes it to
     * the listener stored by the latest bind.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.name)
        TextView name;

        /**
         * Each holder parses its colors once: dark for the flagged quiz, grey for the rest.
         */
        private final int selectedColor = Color.parseColor("#1B2126");
        private final int unselectedColor = Color.parseColor("#8A9095");
        QuizSelectListener listener;

        ItemHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_cram_quiz_select_popup_item,
                    parent, false));
        }

        ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            itemView.setOnClickListener(v -> onItemClick(itemView, v));
        }

        private void onItemClick(View itemView, View v) { // 按钮点击就会用到
            CramItemBean.QuizsBean quizsBean = (CramItemBean.QuizsBean) itemView.getTag();
            listener.onSelectQuiz(quizsBean); // 这里是虚方法，因此实现在QuizPopupWindow的QuizSelectListener

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        void bind(CramItemBean.QuizsBean quizsBean, QuizSelectListener listener) { //文字颜色，ui展示用
            // A null entry returns early, so the row keeps its previous text, color, tag and
            // listener.
            if (quizsBean == null) {
                return;
            }
            name.setTextColor(quizsBean.isLocalSelected() ? selectedColor : unselectedColor);

            name.setText(quizsBean.getName());
            itemView.setTag(quizsBean);
            this.listener = listener;
        }
    }


    public interface QuizSelectListener {
        void onSelectQuiz(CramItemBean.QuizsBean quiz);
    }
}
