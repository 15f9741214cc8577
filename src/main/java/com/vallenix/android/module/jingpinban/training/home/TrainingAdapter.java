/*
 * Drives a three-row training screen: a header with teacher and training title, a horizontal strip
 * of steps, and a detail row for the single selected step. setTraining picks the starting step
 * from the step statuses and refreshes everything. Tapping a step in the strip updates currentStep
 * and rebinds only row 2, whose view type comes from the selected step's type, so the holder class
 * can change with it. The adapter state (training, currentStep, videoPosition, listener) is read
 * by the inner holders, which is why they are non-static inner classes. Clicks are reported
 * through TrainingListener or routed straight to wordbook and image-viewer pages, and each click
 * is also passed to the analytics tracker.
 */
package com.vallenix.android.module.jingpinban.training.home;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.training.home.data.TrainingData;
import com.vallenix.android.module.jingpinban.training.record.data.ExerciseRecord;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.videoplayer.FbVideoPlayerView;
import com.google.gson.reflect.TypeToken;
import com.joooonho.SelectableRoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.DimenUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.content.res.ResourcesCompat;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.EmptyPlaybackListener;
import unnamed.ImageLoader;
import unnamed.JsonUtils3;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.JingpinbanTimeFormatter;

public class TrainingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Index into training.getSteps() of the step shown in row 2. setTraining chooses it and the
     * step strip changes it; every bind path checks it against the list size before use.
     */
    private int currentStep = 0;
    /**
     * Null until setTraining runs. While it is null the adapter reports no rows, so the bind code
     * reads it without a null check.
     */
    private TrainingData training;
    /**
     * Playback position of the explanation video, kept across rebinds of row 2 so the player
     * resumes where it stopped. It resets to 0 when a different step is chosen.
     */
    private int videoPosition = 0;
    /**
     * Optional; each click handler that uses it checks it for null first.
     */
    private TrainingListener listener;

    interface TrainingListener {
        void onBackClick();

        void onStepClick(TrainingData.TrainingStep step);

        void onShareClick(TrainingData training, TrainingData.SummaryData summary);

        void onRecordClick();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 gives the header and -1 the step list. For row 2 the value is the selected
        // step's own type: 1 gives an explanation, 2 an exercise and 3 a summary. Any other value,
        // including Integer.MAX_VALUE from getItemViewType, yields an empty placeholder view, so
        // an unknown step type shows nothing.
        switch (viewType) {
            case 2:
                return new ExerciseViewHolder(parent);
            case 1:
                return new ExplainViewHolder(parent);
            case 3:
                return new SummaryViewHolder(parent);
            case 0:
                return new HeaderViewHolder(parent);
            case -1:
                return new StepListViewHolder(parent);
            default:
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header and the step list bind whatever the steps are. The step holders bind only
        // when currentStep is a valid index; otherwise row 2 is left unbound.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindData(training);
        } else if (holder instanceof StepListViewHolder) {
            ((StepListViewHolder) holder).bindSteps(training.getSteps(), currentStep);
        } else if ((training.getSteps() != null && currentStep < training.getSteps().size())) {
            // SummaryViewHolder is tested before ExerciseViewHolder because it extends it.
            // Reversing the order would send summaries through the plain exercise bind.
            if (holder instanceof SummaryViewHolder) {
                ((SummaryViewHolder) holder).bindSummaryStep(training.getSteps().get(currentStep), training);
            } else if (holder instanceof ExerciseViewHolder) {
                ((ExerciseViewHolder) holder).bindStep(training.getSteps().get(currentStep));
            } else if (holder instanceof ExplainViewHolder) {
                ((ExplainViewHolder) holder).bindExplainStep(training.getSteps().get(currentStep), training);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Exactly three rows once training is set: the header, the step list and the selected
        // step.
        return training == null ? 0 : 3;
    }

    // Position 0 is the header, 1 the step list, 2 the currently selected step.
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return -1;
        } else if (training.getSteps() != null && currentStep < training.getSteps().size()) {
            TrainingData.TrainingStepDetail trainingStep = training.getSteps().get(currentStep).getTrainingStep();
            if (trainingStep != null) {
                return trainingStep.getType();
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * training must be non-null, since getSteps() is called on it right away.
     */
    public void setTraining(TrainingData training) {
        this.training = training;
        // Scans the steps in order. Each status-10 step moves currentStep forward, and the first
        // status-5 step stops the scan, becoming current only if it has statistics. Example:
        // statuses [10, 10, 5 with statistics, 1] give currentStep 2, and the same list without
        // statistics on step 2 gives 1. currentStep is not reset first, so if no step matches it
        // keeps its earlier value.
        for (int i = 0; CollectionUtils2.isNotEmpty(training.getSteps()) && i < training.getSteps().size(); i++) {
            TrainingData.TrainingStep trainingStep = training.getSteps().get(i);
            final int stepStatus = trainingStep.getStatus();
            if (stepStatus == 10) {
                currentStep = i;
            } else if (stepStatus == 5) {
                if (trainingStep.getStatistic() != null) {
                    currentStep = i;
                }
                break;
            }
        }
        // Full refresh, because both the step strip and the selected row depend on the new data
        // and on currentStep.
        notifyDataSetChanged();
    }

    public void setListener(TrainingListener listener) {
        this.listener = listener;
    }


    class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.back_icon)
        ImageView back;
        @BindView(R.id.avatar)
        SelectableRoundedImageView avatar;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.desc)
        TextView desc;

        public HeaderViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_training_header_item, parent, false));
            ButterKnife.bind(this, itemView);
            back.setOnClickListener(this::onBackClick);
        }

        /**
         * Forwards to the listener when one is set, and records the click for analytics either
         * way.
         */
        private void onBackClick(View view) {
            if (listener != null) {
                listener.onBackClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        public void bindData(TrainingData trainingData) {
            if (trainingData == null) {
                return;
            }
            // The avatar is requested at 50dp square in pixels. The name line is set only when
            // both teacher and training are present; otherwise its text is not set here.
            if (trainingData.getTeacher() != null) {
                ImageLoader.with(itemView).load(trainingData.getTeacher().getAvatarUrl(DensityUtils2.dpToPx(50.0F), DensityUtils2.dpToPx(50.0F))).placeholder(R.drawable.user_avatar_default).into(avatar);
                if (trainingData.getTraining() != null) {
                    name.setText(trainingData.getTeacher().getName() + " · " + trainingData.getTraining().getTitle());
                }
            }
            // The suggestion text is set even when there is no teacher.
            desc.setText(trainingData.getSuggest());
        }
    }

    class StepListViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView stepList;
        private StepAdapter stepAdapter;

        public StepListViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_training_step_list_item, parent, false));
            // All setup depends on the inflated root being a RecyclerView. If it is not,
            // stepAdapter stays null and bindSteps does nothing.
            if (itemView instanceof RecyclerView) {
                stepList = (RecyclerView) itemView;
                stepList.addItemDecoration(new RecyclerView.ItemDecoration() {
                    private int margin = DimenUtils.dpToPx(8);

                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        // Gives the first item an 8dp left inset and pulls every later item 16dp
                        // to the left, so neighbouring step cards overlap. The last item also gets
                        // an 8dp right inset. Example with margin 8dp: item 0 has left=8dp and
                        // item 1 has left=-16dp.
                        int position = parent.getChildAdapterPosition(view);
                        if (position == 0) {
                            outRect.left = margin;
                        } else {
                            outRect.left = -2 * margin;
                        }
                        if (position == state.getItemCount() - 1) {
                            outRect.right = margin;
                        }
                    }
                });
                stepList.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
                stepAdapter = new StepAdapter();
                stepList.setAdapter(stepAdapter);
                stepAdapter.setOnStepClickListener(this::onStepSelected);
            }
        }

        /**
         * Choosing a different step clears the saved video position, so the new step's video
         * starts at 0; choosing the same step again keeps it. Only row 2 is rebound, and because
         * its view type is recomputed, a step of another type gets a different holder.
         */
        private void onStepSelected(int position) {
            if (position != currentStep) {
                videoPosition = 0;
            }
            currentStep = position;
            TrainingAdapter.this.notifyItemChanged(2);
        }

        /**
         * Hands the list and the selected index to the step adapter, then scrolls the strip so the
         * selection is visible.
         */
        void bindSteps(ArrayList<TrainingData.TrainingStep> steps, int position) {
            if (stepAdapter != null) {
                stepAdapter.updateSteps(steps, position);
                stepList.scrollToPosition(position);
            }
        }
    }

    class ExerciseViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.step_title)
        TextView stepTitle;
        @BindView(R.id.status)
        TextView status;
        @BindView(R.id.step_desc)
        TextView stepDesc;

        @BindView(R.id.statistics_title)
        TextView statisticsTitle;
        @BindView(R.id.training_record)
        TextView trainingRecordEntry;
        @BindView(R.id.question_number)
        TextView questionNum;
        @BindView(R.id.right_rate_title)
        TextView rightRateTitle;
        @BindView(R.id.right_rate)
        TextView rightRate;
        @BindView(R.id.coast_time)
        TextView coastTimes;

        @BindView(R.id.exercise_btn)
        TextView exerciseBtn;

        /**
         * Data from the last bind that found exercise statistics; a bind without such data leaves
         * the earlier value in place.
         */
        private ExerciseRecord.Exercise exercise;

        public ExerciseViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_training_step_exercise_item, parent, false));
            ButterKnife.bind(this, itemView);
            // The three clickable views share one handler that dispatches by view id.
            exerciseBtn.setOnClickListener(this::onClick);
            trainingRecordEntry.setOnClickListener(this::onClick);
            status.setOnClickListener(this::onClick);
        }

        public void bindStep(TrainingData.TrainingStep trainingStep) {
            if (trainingStep == null) {
                return;
            }
            if (trainingStep.getTrainingStep() == null) {
                return;
            }
            stepTitle.setText(trainingStep.getTrainingStep().getTitle());
            status.setText(trainingStep.getStatusTitle());
            // Status 5 shows the action button and makes the status text clickable, while statuses
            // 1 and 10 hide the button and disable the status text. Other statuses leave color,
            // clickability and button visibility as an earlier bind of this recycled holder set
            // them.
            switch (trainingStep.getStatus()) {
                case 5:
                    status.setTextColor(0xFF3C7CFC);
                    status.setClickable(true);

                    exerciseBtn.setVisibility(View.VISIBLE);
                    exerciseBtn.setText("去练习");
                    break;
                case 1:
                    status.setTextColor(0xFFDEE2EA);
                    status.setClickable(false);

                    exerciseBtn.setVisibility(View.GONE);
                    break;
                case 10:
                    status.setTextColor(0xFFDEE2EA);
                    status.setClickable(false);

                    exerciseBtn.setVisibility(View.GONE);
                    break;
            }

            // The requirement text shows only for exercise info; any other info type hides the
            // line.
            if (trainingStep.getInfo() instanceof TrainingData.TrainingTypeExercise) {
                TrainingData.TrainingTypeExercise info = (TrainingData.TrainingTypeExercise) trainingStep.getInfo();
                stepDesc.setVisibility(View.VISIBLE);
                stepDesc.setText(info.getStandardRequire());
            } else {
                stepDesc.setVisibility(View.GONE);
            }

            // Dashes are shown when the statistic is not ExerciseData or holds no data.
            if (!(trainingStep.getStatistic() instanceof TrainingData.ExerciseData) || ((TrainingData.ExerciseData) trainingStep.getStatistic()).getData() == null) {
                questionNum.setText("-");
                rightRate.setText("-");
                coastTimes.setText("-");
            } else {
                TrainingData.ExerciseData statistic = (TrainingData.ExerciseData) trainingStep.getStatistic();
                exercise = statistic.getData();
                questionNum.setText(exercise.getQuestionCount() + "题");
                // Rate and time are shown only when createExercise() is true; otherwise only the
                // question count is filled in.
                if (statistic.createExercise()) {
                    // The rate is computed in float and truncated. Example: 7 correct of 9
                    // questions gives 0.7778 × 100 = 77.78, shown as 77%. A question count of 0
                    // yields 0% instead of dividing by zero.
                    int crt = exercise.getQuestionCount() > 0 ? (int) (exercise.getCorrectCount() * 1.0f / exercise.getQuestionCount() * 100) : 0;
                    rightRate.setText(crt + "%");
                    coastTimes.setText(JingpinbanTimeFormatter.formatSeconds(exercise.getElapsedSeconds()));
                } else {
                    rightRate.setText("-");
                    coastTimes.setText("-");
                }
            }

        }

        /**
         * Without a listener the click is only tracked. Both the button and the status text report
         * the step at currentStep as read at click time, not at bind time.
         */
        private void onClick(View view) {
            if (listener == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (view.getId() == R.id.exercise_btn || view.getId() == R.id.status) {
                listener.onStepClick(training.getSteps().get(currentStep));
            } else if (view.getId() == R.id.training_record) {
                listener.onRecordClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Reuses the exercise layout and binding, then replaces the statistics with summary totals and
     * gives the button and the status text other roles.
     */
    class SummaryViewHolder extends ExerciseViewHolder {

        /**
         * Summary from the last bind that found SummaryData, read later by onShareClick.
         */
        public TrainingData.SummaryData summary;

        public SummaryViewHolder(ViewGroup parent) {
            super(parent);
            // Hidden at construction. A bind can show status again as the wordbook link.
            trainingRecordEntry.setVisibility(View.GONE);
            status.setVisibility(View.GONE);

            statisticsTitle.setText("练习统计");
            rightRateTitle.setText("最高正确率");
        }

        public void bindSummaryStep(TrainingData.TrainingStep trainingStep, TrainingData trainingData) {
            // The exercise bind runs first and fills in dashes or exercise numbers, which the
            // summary values below overwrite. bindStep can return early without stopping this
            // method, so the null check that follows still guards the rest.
            super.bindStep(trainingStep);
            if (trainingStep == null) {
                return;
            }
            if (trainingStep.getStatistic() instanceof TrainingData.SummaryData) {
                summary = (TrainingData.SummaryData) trainingStep.getStatistic();
                TrainingData.SummaryData summary = (TrainingData.SummaryData) trainingStep.getStatistic();
                questionNum.setText(summary.getTotalQuestionCount() + "题");
                // The highest correct ratio is a fraction truncated by the int cast, so 0.856
                // becomes 85%.
                int crt = (int) (summary.getHighestCorrectRatio() * 100);
                rightRate.setText(crt + "%");
                coastTimes.setText(JingpinbanTimeFormatter.formatSeconds(summary.getExerciseTime()));

                // The congratulation line uses the adapter's training title and replaces the
                // requirement text set by bindStep.
                if (trainingStep.getStatus() == 10) {
                    if (training.getTraining() != null) {
                        stepDesc.setVisibility(View.VISIBLE);
                        stepDesc.setText("恭喜你完成 “" + training.getTraining().getTitle() + "” 的学习！");
                    }
                }
            }
            // Status 10 turns the button into a share action and replaces the click handler
            // installed in the constructor; every other status hides the button.
            if (trainingStep.getStatus() == 10) {
                exerciseBtn.setVisibility(View.VISIBLE);
                exerciseBtn.setText("分享学习总结");
                exerciseBtn.setOnClickListener((view) -> onShareClick(trainingData, view));
            } else {
                exerciseBtn.setVisibility(View.GONE);
            }

            // getTraining() must be non-null here. When the question rule is 2 and the status is
            // not 1, the status view becomes a wordbook link with a tinted arrow image and its own
            // click handler.
            TrainingData.Training trainingInfo = trainingData.getTraining();
            if (trainingStep.getStatus() != 1 && trainingInfo.getQuestionRule() == 2) {
                status.setVisibility(View.VISIBLE);
                SpanUtils span = new SpanUtils();
                span.append("生词本");
                Drawable drawable = ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.jpb_detail_right_arrow, null);
                if (drawable != null) {
                    // Wrapping with DrawableCompat lets setTint take effect on older platform
                    // versions as well.
                    drawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(drawable, 0xFF636E92);
                    span.appendImage(drawable, SpanUtils.ALIGN_CENTER);
                }
                status.setText(span.create());
                status.setTextColor(0xFF636E92);
                status.setOnClickListener((view) -> onWordbookClick(trainingData, view));
            }

        }

        /**
         * Passes the summary stored by the last bind, which is null if no bind of this holder has
         * yet found SummaryData.
         */
        private void onShareClick(TrainingData trainingData, View view) {
            if (listener != null) {
                listener.onShareClick(trainingData, summary);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }


        private void onWordbookClick(TrainingData trainingData, View view) {
            // Opens the full wordbook page for this training, keyed by its id.
            Router.getInstance().open(itemView.getContext(), String.format("/jingpinban/training/%s/wordbook", trainingData.getId()));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    class ExplainViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.step_title)
        TextView stepTitle;
        @BindView(R.id.video)
        FbVideoPlayerView videoView;
        @BindView(R.id.video_wrapper)
        View videoWrapper;
        @BindView(R.id.webview)
        WebView webView;

        public ExplainViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_training_step_explain_item, parent, false));
            ButterKnife.bind(this, itemView);
            // The cover image and the wrapper layout request are done once per holder, not on
            // every bind.
            videoView.getCoverView().setImageResource(R.drawable.jpb_training_explain_video_cover);
            videoWrapper.requestLayout();
        }

        public void bindExplainStep(TrainingData.TrainingStep trainingStep, TrainingData trainingData) {
            if (trainingStep == null) {
                return;
            }
            if (trainingStep.getTrainingStep() == null) {
                return;
            }
            stepTitle.setText(trainingStep.getTrainingStep().getTitle());
            // Content is loaded only for explanation info; for any other info type the web view
            // and the video keep what they last showed.
            if (trainingStep.getInfo() instanceof TrainingData.TrainingTypeExplain) {
                TrainingData.TrainingTypeExplain info = (TrainingData.TrainingTypeExplain) trainingStep.getInfo();
                // The page script passes the clicked image and the list of all image sources to ImageClick
                String data = "<html><body><header><meta http-equiv='Content-Type' content='text/html;charset=utf-8'><meta name='viewport' content='width=device-width, initial-scale=1.0'><style>img {max-width:100%;}</style><script type=\"text/javascript\">window.onload = function() {var json='[';var eles=document.getElementsByTagName('img');for(var i=0;i<eles.length;++i){json=json+JSON.stringify(String(eles[i].getAttribute('src')));if(i<eles.length-1){json=json+',';}} json=json+']';for(var i=0;i<eles.length;++i){var ele = eles[i];ele.addEventListener('click', function (e) {ImageClick.click(e.srcElement.getAttribute('src'), json);});}};</script></head><body>" + info.getTextExplanation() + "</body></html>";
                // The page is loaded without a base URL, and the same call is also reported to the
                // analytics helper.
                webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                SensorsDataAutoTrackHelper.loadDataWithBaseURL2(webView, null, data, "text/html", "utf-8", null);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setVerticalScrollBarEnabled(false);
                webView.setWebChromeClient(new WebChromeClient());
                // Registers the bridge under the name the page script calls, so tapping an image
                // in the explanation opens the image viewer.
                webView.addJavascriptInterface(new ImageClick(webView.getContext()), "ImageClick");
                // The video block is hidden when there are no video sources. Otherwise the player
                // starts at videoPosition and keeps it updated through onProgress, so rebinding
                // the same step resumes at the last reported position.
                if (CollectionUtils2.isEmpty(info.getVideoExplanation())) {
                    videoWrapper.setVisibility(View.GONE);
                } else {
                    videoWrapper.setVisibility(View.VISIBLE);
                    videoView.setVideo("", info.getVideoExplanation(), videoPosition, new EmptyPlaybackListener() {
                        @Override
                        public void onProgress(int duration, int position) {
                            videoPosition = position;
                        }
                    });
                }
            }
            // getTraining() must be non-null. With question rule 2 the to-study link is shown and
            // leads to the wordbook preview page.
            if (trainingData.getTraining().getQuestionRule() == 2) {
                View toStudy = itemView.findViewById(R.id.to_study);
                toStudy.setVisibility(View.VISIBLE);
                toStudy.setOnClickListener((view) -> onWordbookClick(trainingData, view));
            }
        }

        private void onWordbookClick(TrainingData trainingData, View view) {
            // Differs from the summary holder's link by opening the preview path for this
            // training.
            Router.getInstance().open(itemView.getContext(), String.format("/jingpinban/training/%s/wordbook/preview", trainingData.getId()));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    public static class ImageClick extends BaseData {

        private final Context context;

        public ImageClick(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void click(String page, String data) {
            List<Image> ips = new LinkedList<>();
            List<String> list = JsonUtils3.fromJson(data, new TypeToken<List<String>>() {
            }.getType());
            for (String s : list) {
                Image ip = new Image();
                ip.setPath(s);
                ips.add(ip);
            }
            RouteRequest request = new RouteRequest.Builder().setUrl("/moment/images/view").putParam("initIndex", TextUtils.isEmpty(page) ? 0 : list.indexOf(page)).putParam("images", ips).putParam("action", "save").build();
            Router.getInstance().open(context, request);
        }
    }
}
