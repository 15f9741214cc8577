/*
 * Builds the answer section for a smart-pen question inside a solution page. createView picks one
 * of three sources: a reviewed answer fetches the teacher, fills the teacher header and score and
 * shows the teacher's marks through ManualMarkComponent; with no answer image URL the pen strokes
 * are rendered to a bitmap through MultiPageBitmapLoader; otherwise the answer image is
 * downloaded. The loaded bitmap or the mark component is kept so openBigImage can show it full
 * screen through a BigImageController tied to the hosting activity.
 */
package unnamed;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.business.question.data.ExerciseSmartpenInfo;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.essay.EssayKeApis;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.essay.prime_manual.analysis.smartpen.ManualMarkComponent;
import com.vallenix.android.essay.prime_manual.report.PrimeManualUserAnswer;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.List;
import io.reactivex.disposables.Disposable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.DefaultLifecycleObserver;

public class SmartpenSolutionView extends SolutionItem {
    /**
     * Set by either non-review path; null until loading finishes, and openBigImage does nothing in
     * that state.
     */
    private Bitmap answerBitmap;
    Context context;
    /**
     * The latest stroke-render load; disposed before a new one starts and when the owner is
     * destroyed.
     */
    private Disposable loadDisposable;
    private DefaultLifecycleObserver destroyObserver;
    private BigImageController bigImageController;
    /**
     * Set only after the teacher request succeeds, so it stays null for non-reviewed answers or
     * failed requests.
     */
    private ManualMarkComponent markComponent;
    public QuestionAnalysis analysis;
    public LifecycleOwner owner;
    List<ExerciseSmartpenInfo.SmartpenPage> smartpenPages;
    private Teacher teacher;
    FrameLayout root;
    /**
     * Combined with exercise and question ids into the key passed to the stroke bitmap loader.
     */
    String keyPrefix;
    public PrimeManualUserAnswer userAnswer;

    public SmartpenSolutionView(Context context, LifecycleOwner owner, String keyPrefix, PrimeManualUserAnswer userAnswer, QuestionAnalysis analysis, List<ExerciseSmartpenInfo.SmartpenPage> smartpenPages) {
        this.context = context;
        this.owner = owner;
        this.keyPrefix = keyPrefix;
        this.userAnswer = userAnswer;
        this.analysis = analysis;
        this.smartpenPages = smartpenPages;
        FrameLayout frameLayout = new FrameLayout(context);
        this.root = frameLayout;
        // The layout is inflated at construction so createView can find its child views.
        ViewUtils.inflateView(frameLayout, R.layout.essay_solution_answer_smartpen);
        // The context must belong to an FbActivity or this cast fails; the controller registers
        // its back callback on that activity right away.
        FbActivity activity = (FbActivity) ContextUtils2.getActivity(context);
        this.bigImageController = new BigImageController(activity);
    }

    private static void onAnswerBitmapError(Throwable err) throws Exception {
        err.printStackTrace();
    }

    @Override
    public View createView() {
        ViewBinder binder = new ViewBinder(this.root);
        final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) binder.findView(R.id.solution_answer_image);
        if (this.userAnswer.isReview()) {
            // The request runs on the IO scheduler and delivers on the main thread, with the
            // observer bound to the owner.
            EssayKeApis.getApi().getTeacher(this.userAnswer.getTeacherId()).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get()).subscribe(new ApiObserverNew<BaseRsp<Teacher>>(this.owner) {
                @Override
                public void onData(BaseRsp<Teacher> data) {
                    try {
                        // getDataWhenSuccess can throw ApiRspContentException, which the catch
                        // below hands to handleError.
                        SmartpenSolutionView.this.teacher = data.getDataWhenSuccess();
                        binder.loadImage(R.id.teacher_avatar, ImageUrlHelper.getImageUrl(SmartpenSolutionView.this.teacher.getAvatar()), R.drawable.user_avatar_default, true).setText(R.id.teacher_name, SmartpenSolutionView.this.teacher.getName()).setText(R.id.score, ChineseNumberFormatter.format(SmartpenSolutionView.this.analysis.score, 1)).setText(R.id.full_score, "/" + ChineseNumberFormatter.format(SmartpenSolutionView.this.analysis.dPresetScore, 1)).setText(R.id.create_time, "批改于 " + TimeFormatter5.formatDate(SmartpenSolutionView.this.userAnswer.getCreateTime())).setVisible(R.id.teacher_container, true);
                        // A new mark component is created each time this response arrives,
                        // replacing any earlier one.
                        SmartpenSolutionView.this.markComponent = new ManualMarkComponent(SmartpenSolutionView.this.owner, (FrameLayout) binder.findView(R.id.solution_answer_mark_image_container));
                        SmartpenSolutionView.this.markComponent.showMarks(SmartpenSolutionView.this.userAnswer, SmartpenSolutionView.this.teacher);
                        // Swaps to the marked view: the plain image is hidden and the mark
                        // container shown.
                        binder.setVisible(R.id.solution_answer_image, false).setVisible(R.id.solution_answer_mark_image_container, true);
                    } catch (ApiRspContentException e) {
                        e.printStackTrace();
                        handleError(e);
                    }
                }
            });
        } else if (EmptyUtils.isEmpty(this.userAnswer.pureAnswerImageUrl)) {
            // Disposing the previous load keeps repeated createView calls from leaving two loaders
            // writing into the same view.
            Disposable disposable = this.loadDisposable;
            if (disposable != null) {
                disposable.dispose();
            }
            // Stops the loader when the owner is destroyed, so it never calls back into dead
            // views. The observer is added only once, on the first call to this branch.
            if (this.destroyObserver == null) {
                this.destroyObserver = new DefaultLifecycleObserver() {
                    @Override
                    public void onDestroy(LifecycleOwner owner) {
                        if (SmartpenSolutionView.this.loadDisposable != null) {
                            SmartpenSolutionView.this.loadDisposable.dispose();
                        }
                    }
                };
                this.owner.getLifecycle().addObserver(this.destroyObserver);
            }
            // The same key prefix, exercise and question always give the same key for the loader.
            String key = SmartpenPanelController.buildKey(this.keyPrefix, this.userAnswer.getExerciseId(), this.userAnswer.getQuestionId());
            // The pen pages for this question are turned into a point list and rendered off the
            // main thread; the bitmap is delivered on the main thread, and errors are only
            // printed.
            this.loadDisposable = MultiPageBitmapLoader.loadMultiPageBitmap(SmartpenPanelController.toPointList(ExerciseSmartpenInfo.getSmartpenInfo(this.smartpenPages, this.userAnswer.getQuestionId(), 2)), key, null).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get()).subscribe(bmp -> onAnswerBitmapLoaded(imageView, binder, bmp), err -> onAnswerBitmapError(err));
        } else {
            // A non-empty answer image URL takes priority over rendering pen strokes.
            ImageLoader.with(imageView).asBitmap().load(this.userAnswer.pureAnswerImageUrl).into(new SimpleTarget<Bitmap>() {
                private static void showLoadedImage(SubsamplingScaleImageView imageView2, Bitmap bmp, ViewBinder binder2) {
                    imageView2.setImage(ImageSource.cachedBitmap(bmp));
                    binder2.setVisible(R.id.solution_answer_image, true).setVisible(R.id.solution_answer_mark_image_container, false);
                }

                @Override
                public void onResourceReady(final Bitmap bmp, Transition<? super Bitmap> transitionHolder) {
                    // A result arriving after the owner is destroyed is dropped, so dead views are
                    // never touched.
                    if (SmartpenSolutionView.this.owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                        return;
                    }
                    SmartpenSolutionView.this.answerBitmap = bmp;
                    // The view update is posted to the main thread.
                    AppRuntime.getInstance().postOnMain(() -> showLoadedImage(imageView, bmp, binder));
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        }
        // Returned at once; the image or marks fill in asynchronously.
        return this.root;
    }

    /**
     * Stores the bitmap for openBigImage, then shows the plain image and hides the mark container.
     */
    private void onAnswerBitmapLoaded(SubsamplingScaleImageView imageView, ViewBinder binder, Bitmap bmp) throws Exception {
        this.answerBitmap = bmp;
        ImageSource imageSourceWithBitmap = ImageSource.cachedBitmap(bmp);
        imageView.setImage(imageSourceWithBitmap);
        binder.setVisible(R.id.solution_answer_image, true).setVisible(R.id.solution_answer_mark_image_container, false);
    }

    public void openBigImage() {
        // A reviewed answer opens only the marked bitmap and never falls back to the plain one;
        // before the marks are ready nothing happens.
        if (this.userAnswer.isReview()) {
            ManualMarkComponent manualMarkComponent = this.markComponent;
            if (manualMarkComponent != null && manualMarkComponent.markedBitmap != null) {
                this.bigImageController.showMarkedBigImage(this.markComponent.markedBitmap, this.teacher, this.userAnswer.getMarkData(), this.markComponent.markRects);
                return;
            }
            return;
        }
        Bitmap bitmap = this.answerBitmap;
        if (bitmap != null) {
            this.bigImageController.showBigImage(bitmap);
        }
    }
}
