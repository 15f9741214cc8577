/*
 * Lets a teacher watch one student's answer video and, when the exercise status allows editing,
 * build a correction from audio clips, a text comment, up to nine images and, on the last question
 * only, a score. A child solution fragment is shown first, and only when it reports its container
 * ready is the correction view inflated, bound and rendered for the status held in the arguments.
 * Picked images and recorded audio come back through onActivityResult with request codes 100 and
 * 101, and each is uploaded before its resource id joins the lists that the save call sends. The
 * fields audioCount, textComment, imageIds and scoreText decide whether the save button is
 * enabled. A successful save is reported to the host activity through CorrectionStateListener.
 */
package com.vallenix.android.module.interview_qa.teacher.correction;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.Transformation;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.audio.FbAudioView;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.business.recorder.upload.UploadSign;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.module.interview_qa.base.CorrectionBaseActivity;
import com.vallenix.android.module.interview_qa.base.TeacherCorrectionView;
import com.vallenix.android.module.interview_qa.data.AudioComment;
import com.vallenix.android.module.interview_qa.data.CorrectionResult;
import com.vallenix.android.module.interview_qa.data.ImageMeta;
import com.vallenix.android.module.interview_qa.data.Question;
import com.vallenix.android.module.interview_qa.data.UploadImageSign;
import com.vallenix.android.module.interview_qa.data.UserQuestion;
import com.vallenix.android.module.interview_qa.data.VideoUploadReportData;
import com.vallenix.android.module.interview_qa.teacher.InterviewQATeacherApis;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.videoplayer.FbVideoPlayerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ApiHelper;
import unnamed.ApiObserver2;
import unnamed.ApiServiceFactory;
import unnamed.AppContext;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.FilePutRequest;
import unnamed.FragmentNavigator;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.RouteRequest;
import unnamed.Router;
import io.reactivex.Observable;
import unnamed.StringUtils;
import unnamed.TxVideoUploader;
import unnamed.UiHelper;
import unnamed.ViewUtils;

/**
 * Implements BackPressInterceptor so the host can let a full-screen video player handle back
 * presses before the screen closes.
 */
public class TeacherCorrectionFragment extends FbFragment implements CorrectionBaseActivity.BackPressInterceptor {

    /**
     * Exercise id read from the arguments in onCreate and passed to every upload and save request.
     */
    protected long exerciseId;

    protected NestedScrollView scrollView;

    FbVideoPlayerView videoPlayer;

    LinearLayout emptyVideoContainer;

    protected ConstraintLayout correctionContainer;

    ViewGroup teacherCorrectionContainer;

    private TeacherCorrectionView correctionView;

    protected ConstraintLayout correctionEditContainer;

    /**
     * Question being corrected, read from the arguments in onCreate; most methods dereference it
     * without a null check, so the arguments must supply it.
     */
    protected UserQuestion userQuestion;

    protected LinearLayout saveCorrectionContainer;

    protected TextView saveButton;

    TextView videoStatusView;

    /**
     * Only when true is the score panel shown, the score required before saving and a score
     * request added to the save.
     */
    private boolean isLastQuestion = false;

    LinearLayout audioContainer;

    LinearLayout addAudioButton;

    EditText commentEdit;

    RecyclerView imageRecycler;

    EditText scoreEdit;

    ConstraintLayout homeworkScoreContainer;

    /**
     * Whole seconds of the latest recording, kept in a field so the upload callback can read it.
     */
    private int audioSeconds;

    private String audioFilePath;

    private CorrectionStateListener correctionListener;

    /**
     * Upload media ids of the audio items, in the order they were added; joined with commas when
     * saving.
     */
    private List<String> audioIds = new ArrayList<>();

    /**
     * Number of audio item views now in audioContainer; capped at 6 by onAddAudioClick and used to
     * number new clips.
     */
    private int audioCount = 0;

    /**
     * Latest text of the comment field, kept in sync by a TextWatcher and sent as is on save.
     */
    private String textComment = "";

    /**
     * Maps an image path or URL to its server resource id; an image whose path is a key counts as
     * already uploaded and is not uploaded again.
     */
    private HashMap<String, String> imageIdsByUrl = new HashMap<>();

    /**
     * Resource ids of the images currently shown, rebuilt from the adapter list on each update;
     * this list is what the save sends.
     */
    private List<String> imageIds = new ArrayList<>();

    private ImageAdapter imageAdapter;

    /**
     * Latest score text; on the last question it must be non-empty before saving.
     */
    private String scoreText = "";

    /**
     * True when the arguments carried a positive inner score or after a successful save response;
     * while true the score request is left out of the save.
     */
    private boolean scoreSaved = false;

    /**
     * Stores every input in the arguments bundle under the keys later read by onCreate and
     * renderState, so they survive fragment recreation; status, teacher and inner score are never
     * copied to fields and are re-read in renderState.
     */
    public static TeacherCorrectionFragment newInstance(int status, long exerciseId, float innerScore, boolean isLastQuestion, Teacher owner, UserQuestion question) {
        TeacherCorrectionFragment fragment = new TeacherCorrectionFragment();
        Bundle args = new Bundle();
        args.putLong("key.exercise.id", exerciseId);
        args.putFloat("key.inner.score", innerScore);
        args.putInt("key.exercise.status", status);
        args.putBoolean("key.is.last.question", isLastQuestion);
        args.putParcelable("key.correction.teacher", owner);
        args.putParcelable("key.question.correction", question);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the exercise id, the question and the last-question flag are read here; the remaining
     * arguments are read when renderState runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            exerciseId = getArguments().getLong("key.exercise.id");
            userQuestion = getArguments().getParcelable("key.question.correction");
            isLastQuestion = getArguments().getBoolean("key.is.last.question", false);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.interview_qa_teacher_correction_fragment, container, false);
    }

    /**
     * Starts the chain solution fragment, then correction view, then render; no correction views
     * exist until the child fragment calls back.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showQuestionSolution();
    }

    /**
     * If the question has no interview question, the correction view is never added, so the bound
     * view fields stay null and nothing else renders.
     */
    protected void showQuestionSolution() {
        Question question = userQuestion.getInterviewQuestion();
        if (question != null) {
            TeacherSolutionFragment fragment = TeacherSolutionFragment.newInstance(question.getTikuPrefix(), question.getTikuQuestionId());
            // The correction view is inserted into the solution fragment's container, so bindViews
            // runs only after that fragment is ready and not during onActivityCreated.
            fragment.setOnContainerReadyListener(this::addCorrectionView);
            FragmentNavigator.showFragment(getChildFragmentManager(), fragment, R.id.question, 0, false);
        }
    }

    /**
     * Inflates the correction layout with no parent and binds its views before adding it, so every
     * field is set by the time the view is attached.
     */
    private void addCorrectionView(LinearLayout container) {
        View correctionContainer = View.inflate(getContext(), R.layout.interview_qa_teacher_correction_view, null);
        bindViews(correctionContainer);
        ViewUtils.addView(container, correctionContainer);
    }

    /**
     * Finds every correction view, sets up the video or the empty placeholder, then renders the
     * status; renderState must come last because it touches all of these views.
     */
    private void bindViews(View parent) {
        scrollView = (NestedScrollView) parent.findViewById(R.id.scroll_view);
        scrollView.setNestedScrollingEnabled(false);
        videoPlayer = (FbVideoPlayerView) parent.findViewById(R.id.video);
        emptyVideoContainer = (LinearLayout) parent.findViewById(R.id.empty_video_container);
        correctionContainer = (ConstraintLayout) parent.findViewById(R.id.correction_container);
        teacherCorrectionContainer = (ViewGroup) parent.findViewById(R.id.teacher_correction_container);
        correctionEditContainer = (ConstraintLayout) parent.findViewById(R.id.correction_edit_container);
        saveCorrectionContainer = (LinearLayout) parent.findViewById(R.id.save_correction_container);
        saveButton = (TextView) parent.findViewById(R.id.save_btn);
        videoStatusView = (TextView) parent.findViewById(R.id.video_status);
        audioContainer = (LinearLayout) parent.findViewById(R.id.correction_audio_container);
        addAudioButton = (LinearLayout) parent.findViewById(R.id.add_audio);
        commentEdit = (EditText) parent.findViewById(R.id.comment);
        imageRecycler = (RecyclerView) parent.findViewById(R.id.image_recycler);
        scoreEdit = (EditText) parent.findViewById(R.id.score_edit);
        homeworkScoreContainer = (ConstraintLayout) parent.findViewById(R.id.homework_score_container);

        // A null or empty URL shows the empty-video placeholder instead of the player.
        String videoUrl = getAnswerVideoUrl(userQuestion);
        if (TextUtils.isEmpty(videoUrl)) {
            emptyVideoContainer.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
        } else {
            videoPlayer.setVisibility(View.VISIBLE);
            emptyVideoContainer.setVisibility(View.GONE);
            // The player starts at position zero and shows a local drawable as its cover image
            // rather than a frame of the video.
            FbVideoPlayerView.VideoSource video = new FbVideoPlayerView.VideoSource("", videoUrl);
            video.setPosition(0);
            video.setSize(640, 480);
            videoPlayer.setVideo(video, null);
            videoPlayer.setScaleType(2);
            ImageLoader.with(this)
                    .load(Integer.valueOf(R.drawable.interview_qa_student_video_cover))
                    .into(videoPlayer.getCoverView());
        }
        renderState();
    }

    /**
     * Returns the answer media URL only when the answer, its media and a non-empty URL all exist,
     * and null otherwise, so the caller makes a single emptiness check.
     */
    protected String getAnswerVideoUrl(UserQuestion userQuestion) {
        boolean videoExist = userQuestion.getUserQuestionAnswer() != null
                && userQuestion.getUserQuestionAnswer().getAnswerMedia() != null
                && !TextUtils.isEmpty(userQuestion.getUserQuestionAnswer().getAnswerMedia().getUrl());
        return videoExist ? userQuestion.getUserQuestionAnswer().getAnswerMedia().getUrl() : null;
    }

    /**
     * Picks the UI from the status argument: -10, 0, 1, 2 and 5 show a not-uploaded message and
     * hide every correction panel, 3 shows the editable correction, 4 shows the saved correction
     * read-only, and any other value leaves the layout as inflated; with no arguments the status
     * stays -100 and falls to the default branch.
     */
    private void renderState() {
        int status = -100;
        Teacher teacher = null;
        float innerScore = 0.0f;
        if (getArguments() != null) {
            status = getArguments().getInt("key.exercise.status");
            teacher = getArguments().getParcelable("key.correction.teacher");
            innerScore = getArguments().getFloat("key.inner.score");
        }
        // A positive inner score means a score already exists; for example 85.0 sets scoreSaved
        // here and later locks the score field showing "85.0".
        if (innerScore > 0.0f) {
            scoreSaved = true;
        }
        switch (status) {
            case -10:
            case 0:
            case 1:
            case 2:
            case 5: {
                videoStatusView.setText(getString(R.string.interview_qa_video_not_upload));
                correctionContainer.setVisibility(View.GONE);
                correctionEditContainer.setVisibility(View.GONE);
                homeworkScoreContainer.setVisibility(View.GONE);
                saveCorrectionContainer.setVisibility(View.GONE);
                break;
            }
            case 3: {
                correctionContainer.setVisibility(View.GONE);
                correctionEditContainer.setVisibility(View.VISIBLE);

                // Image list that seeds the adapter, filled from any existing image comments
                // below.
                List<Image> images = new ArrayList<>();

                // 批改内容
                CorrectionResult correctionResult = userQuestion.getTeacherQuestionCorrection();
                // Without an earlier correction every field starts empty and the listener is not
                // notified here.
                if (correctionResult != null) {
                    addAudioComments(correctionResult.getAudioComments());
                    textComment = correctionResult.getTextComment();
                    commentEdit.setText(textComment);
                    List<ImageMeta> imageComments = correctionResult.getImageComments();
                    if (!CollectionUtils2.isEmpty(imageComments)) {
                        // Each existing image is recorded as path to resource id, so it counts as
                        // uploaded and is not sent to the upload flow again when the teacher adds
                        // more images.
                        for (ImageMeta image : imageComments) {
                            Image localImage = new Image();
                            localImage.setPath(image.getUrl());
                            images.add(localImage);
                            imageIdsByUrl.put(image.getUrl(), image.getRecourseId());
                            imageIds.add(image.getRecourseId());
                        }
                    }
                    // Prefills the score on the last question; an inner score of 0 still passes
                    // this check and writes "0.0".
                    if (isLastQuestion && innerScore >= 0) {
                        scoreText = String.valueOf(innerScore);
                        scoreEdit.setText(scoreText);
                    }
                    // Submission is possible when there is some correction content and, on the
                    // last question, also a score; the host is told so it can track this
                    // question's state.
                    boolean enableSubmit = hasCorrectionContent() && (!isLastQuestion || !TextUtils.isEmpty(scoreText));
                    if (correctionListener != null) {
                        correctionListener.onCorrectionStateChanged(userQuestion.getQuestionId(), enableSubmit);
                    }
                }
                // 添加语音按钮
                addAudioButton.setOnClickListener(this::onAddAudioClick);

                // 文本批注
                commentEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        textComment = editable.toString();
                        updateSubmitButton();
                    }
                });
                // 图片批注
                imageRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false));
                imageRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        outRect.right = UiHelper.dpToPx(6);
                        outRect.bottom = UiHelper.dpToPx(6);
                    }
                });
                // The limit of 9 makes the adapter stop showing its add tile once nine images are
                // present.
                imageAdapter = new ImageAdapter(images, 9);
                imageRecycler.setAdapter(imageAdapter);

                // 作业打分
                homeworkScoreContainer.setVisibility(isLastQuestion ? View.VISIBLE : View.GONE);
                // The watcher is attached only when no positive score exists, and after the
                // prefill above, so the prefill does not fire it; a positive score instead locks
                // the field.
                if (innerScore <= 0) {
                    scoreEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            scoreText = s.toString();
                            updateSubmitButton();
                        }
                    });
                } else {
                    scoreEdit.setText(String.valueOf(innerScore));
                    scoreEdit.setEnabled(false);
                    scoreText = String.valueOf(innerScore);
                }

                // 保存按钮
                saveButton.setVisibility(View.VISIBLE);
                // Computes the first enabled state only after audio, text, images and score have
                // all been restored.
                updateSubmitButton();
                saveButton.setOnClickListener(this::onSaveClick);

                // Resets the scroll position to the top 100 ms after the editable panels become
                // visible.
                scrollView.postDelayed(this::scrollToTop, 100);
                break;
            }
            case 4: {
                correctionContainer.setVisibility(View.VISIBLE);
                correctionEditContainer.setVisibility(View.GONE);
                // Status 4 shows the saved correction with the teacher from the arguments and
                // hides every edit panel.
                showTeacherCorrection(teacher);
                homeworkScoreContainer.setVisibility(View.GONE);
                saveCorrectionContainer.setVisibility(View.GONE);
                scrollView.setPadding(0, UiHelper.dpToPx(15), 0, 0);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * At 6 clips it only shows a limit toast; otherwise it opens the recorder with request code
     * 101 and a title numbered after the existing clips, for example "音频3" when two exist, and the
     * result arrives in onActivityResult.
     */
    private void onAddAudioClick(View view) {
        if (audioCount >= 6) {
            ToastUtils.showShort(getString(R.string.interview_qa_max_audio_count_limit_tip));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        Router.getInstance().open(this, new RouteRequest.Builder()
                .setUrl("/mnms/audio/record")
                .putParam("title", String.format("音频%s", audioCount + 1))
                .setAnim(com.vallenix.android.common.R.anim.activity_in_bottom_up, com.vallenix.android.common.R.anim.view_out_top_down)
                .setRequestCode(101)
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Saving is triggered from the button; the click is tracked after saveCorrection returns.
     */
    private void onSaveClick(View view) {
        saveCorrection();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    /**
     * Creates the read-only correction view once per view lifecycle and rebinds it with the
     * current question and teacher on each call.
     */
    private void showTeacherCorrection(Teacher teacher) {
        if (correctionView == null) {
            correctionView = new TeacherCorrectionView(getContext(), teacherCorrectionContainer);
        }
        correctionView.bindCorrection(userQuestion, teacher, "");
    }

    /**
     * Drops the correction view because it holds the old container; the next showTeacherCorrection
     * builds a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        correctionView = null;
    }

    /**
     * Shows the container only when there are comments, returns early on a null list, and
     * otherwise adds one item per comment through addAudioItem so the count and id list stay in
     * step.
     */
    private void addAudioComments(List<AudioComment> audioComments) {
        audioContainer.setVisibility(CollectionUtils2.isEmpty(audioComments) ? View.GONE : View.VISIBLE);
        if (audioComments == null) {
            return;
        }
        for (AudioComment audioComment : audioComments) {
            addAudioItem(audioComment.getUploadMediaId(), audioComment.getUrl(), audioComment.getDuration());
        }
    }

    /**
     * Numbers the clip from audioCount before the increment, for example "音频1" when none exist,
     * then records its media id and refreshes the save button; the delete handler captures this
     * item view and its id.
     */
    private void addAudioItem(String uploadMediaId, String audioUrl, long duration) {
        audioContainer.setVisibility(View.VISIBLE);
        View item = View.inflate(AppContext.get(), R.layout.interview_qa_item_edit_audio, null);
        TextView voiceNameText = item.findViewById(R.id.audio_name);
        voiceNameText.setText(String.format("音频%s", audioCount + 1));
        ImageView deletePlay = item.findViewById(R.id.delete_btn);
        deletePlay.setOnClickListener(view -> removeAudioItem(item, uploadMediaId, view));
        FbAudioView audioView = item.findViewById(R.id.play_audio_view);
        audioView.setAudio(audioUrl, duration);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, UiHelper.dpToPx(20), 0, 0);
        audioContainer.addView(item, params);
        audioCount++;

        audioIds.add(uploadMediaId);
        updateSubmitButton();
    }

    /**
     * Removes the view and the first matching media id, then renumbers every remaining child by
     * position so names stay 1 to n; for example, deleting "音频2" of three renames the third to
     * "音频2", which assumes each child of audioContainer is an audio item.
     */
    private void removeAudioItem(View item, String uploadMediaId, View view) {
        audioContainer.removeView(item);
        audioCount--;
        audioIds.remove(uploadMediaId);
        updateSubmitButton();
        if (audioCount <= 0) {
            audioContainer.setVisibility(View.GONE);
        }
        for (int i = 0; i < audioContainer.getChildCount(); i++) {
            View audioItem = audioContainer.getChildAt(i);
            TextView voiceNameText = audioItem.findViewById(R.id.audio_name);
            voiceNameText.setText(String.format("音频%s", i + 1));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Replaces the adapter list and rebuilds imageIds by looking up each path in imageIdsByUrl;
     * callers invoke this only once every path in the list has a mapping, either because there
     * were no new images or after their upload filled the map.
     */
    private void updateImages(List<Image> images) {
        if (images == null) {
            images = new ArrayList<>();
        }
        imageAdapter.setImages(images);
        imageAdapter.notifyDataSetChanged();
        imageIds.clear();
        for (Image image : images) {
            imageIds.add(imageIdsByUrl.get(image.getPath()));
        }
        updateSubmitButton();
    }

    /**
     * Because && binds tighter than ||, the score counts only on the last question; for example,
     * on the last question a score of "80" alone returns true, while on other questions an empty
     * correction returns false.
     */
    private boolean hasCorrectionContent() {
        return audioCount > 0
                || !TextUtils.isEmpty(textComment)
                || imageIds.size() > 0
                || isLastQuestion && !TextUtils.isEmpty(scoreText);
    }

    /**
     * Checks content only; the last-question score rule is enforced separately in saveCorrection.
     */
    private void updateSubmitButton() {
        boolean enable = hasCorrectionContent();
        saveButton.setEnabled(enable);
    }

    /**
     * The cast requires the host to be a TeacherCorrectionActivity; any other host throws
     * ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        correctionListener = (TeacherCorrectionActivity) context;
    }

    /**
     * Keeps only images whose path has no resource id yet, which are the local picks that still
     * need uploading.
     */
    private List<Image> filterNewImages(List<Image> images) {
        List<Image> list = new ArrayList<>();
        for (Image image : images) {
            if (!imageIdsByUrl.containsKey(image.getPath())) {
                list.add(image);
            }
        }
        return list;
    }

    /**
     * Asks the server for one upload sign per new image; a code other than 1, an empty sign list
     * or an API error dismisses the loading dialog and shows a toast, while on success the dialog
     * stays open until uploadImageFiles finishes.
     */
    private void uploadImages(List<Image> images, List<Image> newImages) {
        delegate.showDialog(BaseActivity.LoadingDataDialog.class);
        InterviewQATeacherApis teacherApis = ApiServiceFactory.getInstance()
                .createService(InterviewQATeacherApis.getAndroidBaseUrl(), InterviewQATeacherApis.class);
        teacherApis.imageUploadSign(exerciseId, userQuestion.getQuestionId(), newImages.size())
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<BaseRsp<List<UploadImageSign>>>(this) {
                    @Override
                    public void onData(BaseRsp<List<UploadImageSign>> rsp) {
                        if (rsp.getCode() != 1) {
                            delegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                            ToastUtils.showShort(rsp.getMsg());
                            return;
                        }
                        if (!CollectionUtils2.isEmpty(rsp.getData())) {
                            uploadImageFiles(images, newImages, rsp.getData());
                        } else {
                            delegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                            ToastUtils.showShort("上传失败");
                        }
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        delegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                        ToastUtils.showShort("上传失败");
                    }
                });
    }

    /**
     * Pairs new image i with sign i by index, so at least as many signs as new images must come
     * back; the PUTs run on the io scheduler, and on success each new path is mapped to its
     * resource id before updateImages applies the full list of old and new images.
     */
    private void uploadImageFiles(List<Image> images, List<Image> newImages, List<UploadImageSign> signs) {
        List<FilePutRequest> requests = new ArrayList<>();
        for (int i = 0; i < newImages.size(); i++) {
            File file = new File(newImages.get(i).getPath());
            FilePutRequest request = new FilePutRequest(signs.get(i).getResourceUploadUrl());
            request.setFile(file);
            requests.add(request);
        }
        ApiHelper.fromSupplier(() -> uploadFiles(requests))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        super.onNext(result);
                        delegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                        ToastUtils.showShort(result ? "上传成功" : "上传失败");
                        if (result) {
                            for (int i = 0; i < newImages.size(); i++) {
                                imageIdsByUrl.put(newImages.get(i).getPath(), signs.get(i).getResourceId());
                            }
                            updateImages(images);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        delegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                        ToastUtils.showShort("上传失败");
                    }
                });
    }

    /**
     * Runs each PUT one after another; any exception stops the loop and reaches the observer's
     * onError, otherwise it returns true.
     */
    private static Boolean uploadFiles(List<FilePutRequest> filePutRequests) throws Exception {
        for (FilePutRequest filePutRequest : filePutRequests) {
            filePutRequest.execute(null);
        }
        return true;
    }

    /**
     * Blocks saving on the last question until a score exists, then sends audio ids, text and
     * image ids every time, even when empty, plus the score when it has not been saved yet.
     */
    private void saveCorrection() {
        if (isLastQuestion && TextUtils.isEmpty(scoreText)) {
            UiHelper.toast("还未填写评分");
            return;
        }

        List<Observable<BaseRsp<Boolean>>> envs = new ArrayList<>();
        InterviewQATeacherApis apis = ApiServiceFactory.getInstance().createService(InterviewQATeacherApis.getAndroidBaseUrl(), InterviewQATeacherApis.class);
        // 保存音频
        envs.add(apis.saveCorrectionAudio(exerciseId, userQuestion.getQuestionId(), StringUtils.join(audioIds.toArray(), ",")));
        // 保存文字
        envs.add(apis.saveCorrectionComment(exerciseId, userQuestion.getQuestionId(), textComment));
        // 保存图片
        envs.add(apis.saveCorrectionImage(exerciseId, userQuestion.getQuestionId(), StringUtils.join(imageIds, ',')));
        // 保存分数
        if (isLastQuestion && !scoreSaved) {
            // scoreText must parse as a float; Float.valueOf throws NumberFormatException
            // otherwise, before the dialog opens or any request is sent.
            envs.add(apis.saveCorrectionScore(Float.valueOf(scoreText), exerciseId));
        }

        delegate.showDialog(BaseActivity.LoadingDataDialog.class);
        // merge delivers each response to onData separately as it arrives, so a toast appears per
        // response, and any successful response sets scoreSaved and notifies the host.
        Observable.merge(envs)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<BaseRsp<Boolean>>(getActivity()) {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        if (rsp.getCode() != 1) {
                            ToastUtils.showShort(rsp.getMsg());
                            return;
                        }
                        if (rsp.getData()) {
                            scoreSaved = true;
                            ToastUtils.showShort(getActivity().getString(R.string.save_succ));
                            if (correctionListener != null) {
                                correctionListener.onCorrectionStateChanged(userQuestion.getQuestionId(), true);
                            }
                        } else {
                            ToastUtils.showShort(getActivity().getString(R.string.submit_failed));
                        }
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        ToastUtils.showShort(getActivity().getString(R.string.submit_failed));
                    }

                    // Dismisses the loading dialog when the observer releases its subscription.
                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                        delegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                    }
                });
    }

    /**
     * Ignores cancelled results and results with no data; code 100 comes from the image picker or
     * viewer and 101 from the recorder.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 100) {
            // 图片页面返回
            List<Image> images = (List<Image>) data.getSerializableExtra(Image.class.getName());
            List<Image> newImages = filterNewImages(images);
            if (!CollectionUtils2.isEmpty(newImages)) {
                uploadImages(images, newImages);
            } else {
                updateImages(images);
            }
        } else if (requestCode == 101) {
            // 录音页面返回
            long duration = data.getLongExtra("audio.record.time", 0);
            if (duration < 1000) {
                ToastUtils.showShort("录音时间过短");
                return;
            }
            audioFilePath = data.getStringExtra("audio.record.file.path");
            audioSeconds = (int) (duration / 1000);
            delegate.showDialog(BaseActivity.LoadingDataDialog.class);
            long questionId = userQuestion.getQuestionId();
            Observable<BaseRsp<UploadSign>> signObservable = ApiServiceFactory.getInstance()
                    .createService(InterviewQATeacherApis.getAndroidBaseUrl(), InterviewQATeacherApis.class)
                    .uploadSign(exerciseId, questionId, false);
            // Uploads the recording using a sign request; on success the item plays from the local
            // file rather than the returned URL, and the upload result is then reported on the io
            // scheduler.
            TxVideoUploader.getInstance().publish(signObservable, audioFilePath, new TxVideoUploader.UploadListener() {
                @Override
                public void onPublishSuccess(String uploadMediaId, String audioUrl) {
                    delegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                    addAudioItem(uploadMediaId, "file://" + audioFilePath, audioSeconds);
                    // 上传结果上报
                    VideoUploadReportData reportData = new VideoUploadReportData(exerciseId, questionId, uploadMediaId, audioUrl);
                    ApiServiceFactory.getInstance()
                            .createService(InterviewQATeacherApis.getAndroidBaseUrl(), InterviewQATeacherApis.class)
                            .reportUploadResult(reportData)
                            .observeOn(IoScheduler.io())
                            .subscribeOn(IoScheduler.io())
                            .subscribe(TeacherCorrectionFragment::handleReportResult);
                }

                @Override
                public void onPublishFail(String msg) {
                    delegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                    ToastUtils.showShort("添加音频失败");
                }
            });
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Consumer for the report request; the response is discarded.
     */
    private static void handleReportResult(BaseRsp rsp) throws Exception {
    }

    /**
     * Shows the chosen images followed by a trailing add tile until maxCount is reached; tapping
     * an image opens the viewer and tapping the tile opens the picker.
     */
    class ImageAdapter extends RecyclerView.Adapter {

        private List<Image> images;
        private int maxCount;

        public ImageAdapter(List<Image> images, int maxCount) {
            this.images = images;
            this.maxCount = maxCount;
        }

        /**
         * Replaces the list reference only; the caller must notify the adapter afterwards.
         */
        public void setImages(List<Image> images) {
            this.images = images;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.interview_qa_item_add_correction_image, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // Any position at or past the end of the list is the add tile.
            boolean isAddButton = position >= images.size();
            if (isAddButton) {
                imageViewHolder.correctionImage.setVisibility(View.GONE);
                imageViewHolder.addImageButton.setVisibility(View.VISIBLE);
            } else {
                imageViewHolder.correctionImage.setVisibility(View.VISIBLE);
                imageViewHolder.addImageButton.setVisibility(View.GONE);
                ImageLoader.with(imageViewHolder.correctionImage)
                        .load(images.get(position).getPath())
                        .apply(new ImageOptions()
                                .placeholder(R.drawable.interview_qa_correction_place_holder)
                                .error(R.drawable.interview_qa_correction_place_holder)
                                .transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(DensityUtils2.dpToPx(5.0F))}))
                        .into(imageViewHolder.correctionImage);
                // The click handler captures the position it was bound with.
                imageViewHolder.correctionImage.setOnClickListener(view -> onImageClick(position, imageViewHolder, view));
            }
        }

        /**
         * Opens the viewer at the tapped image with a delete action under request code 100; the
         * list it returns has no new paths, so onActivityResult only calls updateImages.
         */
        private void onImageClick(int position, ImageViewHolder imageViewHolder, View view) {
            RouteRequest request = new RouteRequest.Builder()
                    .setUrl("/moment/images/view")
                    .setRequestCode(100)
                    .putParam("initIndex", position)
                    .putParam("images", images)
                    .putParam("action", "delete")
                    .build();
            Router.getInstance().open(TeacherCorrectionFragment.this, request);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public int getItemCount() {
            // Adds one slot for the add tile below the limit: 4 images give 5 items, 9 images give
            // 9.
            return images.size() >= maxCount ? images.size() : images.size() + 1;
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {

            ImageView correctionImage;

            LinearLayout addImageButton;

            public ImageViewHolder(View itemView) {
                super(itemView);
                correctionImage = itemView.findViewById(R.id.correction_image);
                addImageButton = itemView.findViewById(R.id.add_image);
                // Set once per holder because opening the picker does not depend on position.
                addImageButton.setOnClickListener(this::onAddImageClick);
            }

            /**
             * Passes the current images to the picker, which returns the whole selection under
             * request code 100.
             */
            private void onAddImageClick(View view) {
                RouteRequest request = new RouteRequest.Builder()
                        .setUrl("/moment/images/pick")
                        .setRequestCode(100)
                        .putParam("images", images)
                        .build();
                Router.getInstance().open(TeacherCorrectionFragment.this, request);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }
    }

    /**
     * Returns true only after leaving full screen; before bindViews runs the player is null and
     * the back press is not handled here.
     */
    @Override
    public boolean interceptBackPress() {
        if (videoPlayer == null || !videoPlayer.isFullScreen()) {
            return false;
        } else {
            videoPlayer.exitFullScreen();
            return true;
        }
    }

    /**
     * Notified with the question id and whether that question's correction can be submitted or was
     * just saved.
     */
    public interface CorrectionStateListener {
        void onCorrectionStateChanged(int id, boolean correctionLoaded);
    }
}
