/*
 * Drives the smartpen answering panel, made of an edit area showing one question's page image
 * built from pen strokes, and a state bar showing the pen connection and a live writing-speed
 * wave. The controller builds both views inside the containers passed to it, and ties a pen
 * connection session, a page renderer and a speed meter to a lifecycle owner so their pen
 * delegates and streams are released with it. Pen point data arrives through delegates registered
 * with the PenManager singleton. The page renderer feeds these points to a stroke renderer built
 * over the loaded bitmap and re-shows that bitmap on the main thread. Static helpers scale stored
 * page regions, given as fractions of the paper, into paper units, and SmartpenPointBinder uses
 * the same geometry to map a pen touch to the question whose region contains it.
 */
package unnamed;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;

import com.dalrilor.bpen.model.PointData;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.vallenix.android.business.question.data.ExerciseSmartpenInfo;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.smartpen.pair.PairActivity;
import com.vallenix.android.smartpen.table.FbPointBean;
import com.vallenix.android.ui.SoundWave;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.DefaultLifecycleObserver;
import io.reactivex.Emitter;

public class SmartpenPanelController {
    /**
     * Key, exercise id and pages are fixed at construction and reused by every show call to build
     * the bitmap key and pick the question's pages.
     */
    private String key;
    private long exerciseId;
    private List<ExerciseSmartpenInfo.SmartpenPage> smartpenPages;

    private ViewGroup editContainer;
    EditSmartpenView editView;
    SmartpenPageRenderer editLoader;

    private ViewGroup stateContainer;
    SmartpenStateView stateView;
    PenConnectController penSession;
    WritingSpeedMeter pointBinder;

    public SmartpenPanelController(LifecycleOwner owner, ViewGroup editContainer, ViewGroup stateContainer,
                                   String key, long exerciseId,
                                   List<ExerciseSmartpenInfo.SmartpenPage> smartpenPages,
                                   BitmapPool handler, View.OnClickListener clickListener) {
        this.key = key;
        this.exerciseId = exerciseId;
        this.smartpenPages = smartpenPages;
        this.editContainer = editContainer;
        this.stateContainer = stateContainer;

        this.editView = new EditSmartpenView(editContainer);
        this.editLoader = new SmartpenPageRenderer(owner, editView, handler);

        // The state view serves as both the connection listener and the speed meter's progress
        // target, so connection changes and writing speed land in the same bar; it also receives
        // the session so its retry action can reconnect.
        this.stateView = new SmartpenStateView(stateContainer, clickListener);
        this.penSession = new PenConnectController(owner, true);
        this.penSession.setListener(stateView);
        this.pointBinder = new WritingSpeedMeter(owner, stateView);

        stateView.setSession(penSession);
    }

    public void show(long questionId, int questionNum, boolean withoutAnswer) {
        editView.setQuestionNumber(questionNum);
        // Clearing the image first keeps the previous question's bitmap from showing while the new
        // one loads.
        editView.onBitmapReady(null);
        editLoader.load(key, exerciseId, questionId, withoutAnswer, smartpenPages);
        // load also calls onBitmapReady(null), which hides the tip, so the tip must be shown after
        // load; in this case the loaded bitmap is also held back until pen points arrive.
        if (withoutAnswer) {
            editView.showTip();
        }
        editContainer.setVisibility(View.VISIBLE);
        stateContainer.setVisibility(View.VISIBLE);
    }

    public void hide() {
        editContainer.setVisibility(View.GONE);
        stateContainer.setVisibility(View.GONE);
    }

    public boolean isShown() {
        // The edit container's visibility stands for the whole panel, since show and hide always
        // change both containers together.
        return ViewUtils.isVisible(editContainer);
    }

    public void setElapsedTime(int elapsedTime) {
        editView.setElapsedTime(elapsedTime);
    }

    public static String buildKey(String key, long exerciseId, long questionId) {
        // Joins the parts with dashes, e.g. key "essay", exercise 12 and question 34 give
        // "essay-12-34"; load uses this as the bitmap key for one question's pages.
        return String.format("%s-%s-%s", key, exerciseId, questionId);
    }

    public static List<PageSpec> toPointList(List<ExerciseSmartpenInfo.SmartpenPage> pageList) {
        List<PageSpec> pageSpecs = new ArrayList<>();
        // Null or empty input returns an empty list rather than null, so callers can iterate the
        // result directly.
        if (CollectionUtils2.isEmpty(pageList)) {
            return pageSpecs;
        }
        for (ExerciseSmartpenInfo.SmartpenPage page : pageList) {
            pageSpecs.add(toPoint(page));
        }
        return pageSpecs;
    }

    public static PageSpec toPoint(ExerciseSmartpenInfo.SmartpenPage page) {
        PageSpec point = new PageSpec();
        point.bookId = page.bookId;
        point.pageIndex = page.bookPageIndex;
        point.pageId = page.smartpenPageId;
        point.pageType = page.smartpenPaperType;
        // Page regions are stored as fractions of the paper and scaled by the paper size for their
        // type, e.g. startX 0.1 on paper 1000 units wide gives left 100; width and height are
        // likewise endX and endY times the paper size.
        float paperWidth = FbPointBean.getPaperWidth(page.smartpenPaperType);
        float paperHeight = FbPointBean.getPaperHeight(page.smartpenPaperType);
        point.left = page.startX * paperWidth;
        point.width = page.endX * paperWidth;
        point.top = page.startY * paperHeight;
        point.height = page.endY * paperHeight;
        return point;
    }

    /**
     * Loads the page bitmap for one question at a time and keeps it updated from live pen points;
     * each new load replaces both the bitmap stream and the pen delegate of the previous question.
     */
    public static class SmartpenPageRenderer {
        LifecycleOwner owner;
        BitmapListener bitmapView;
        BitmapPool answerHandler;
        /**
         * Volatile so pen callbacks see the latest renderer whichever thread delivers them; null
         * means no bitmap is ready, and incoming points are dropped.
         */
        volatile PointStrokeRenderer strokeData;
        public BlueDelegateAdapter pointListener;
        public Disposable loadSubscription;
        long questionId;

        public SmartpenPageRenderer(LifecycleOwner owner, BitmapListener bitmapView, BitmapPool answerHandler) {
            this.owner = owner;
            this.bitmapView = bitmapView;
            this.answerHandler = answerHandler;
            // On destroy, the pen delegate is unregistered and any pending load is cancelled, so
            // neither outlives the owner.
            this.owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(LifecycleOwner source) {
                    if (pointListener != null) {
                        PenManager.getInstance().removeDelegate(pointListener);
                    }
                    if (loadSubscription != null) {
                        loadSubscription.dispose();
                    }
                }
            });
        }

        public void load(String key, long exerciseId, long questionId, boolean withoutAnswer,
                  List<ExerciseSmartpenInfo.SmartpenPage> smartpenPages) {
            this.questionId = questionId;
            // The view, the old delegate and the old renderer are all cleared before anything
            // else, so points meant for the previous question can neither be drawn nor shown
            // during the new load.
            this.bitmapView.onBitmapReady(null);
            PenManager.getInstance().removeDelegate(pointListener);
            strokeData = null;

            String bitmapKey = SmartpenPanelController.buildKey(key, exerciseId, questionId);
            List<ExerciseSmartpenInfo.SmartpenPage> questionPages = ExerciseSmartpenInfo.getSmartpenInfo(
                    smartpenPages, questionId, 2);
            final List<PageSpec> pointz = SmartpenPanelController.toPointList(questionPages);

            // A load still running for an earlier question is cancelled so its result cannot reach
            // onLoaded after this one.
            if (loadSubscription != null) {
                loadSubscription.dispose();
            }
            // The bitmap is built on the io scheduler and delivered on the main thread; errors are
            // only printed.
            loadSubscription = MultiPageBitmapLoader.loadMultiPageBitmap(pointz, bitmapKey, answerHandler)
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(bitmap -> onLoaded(withoutAnswer, pointz, bitmap),
                            SmartpenPageRenderer::logError);
        }

        private void onLoaded(boolean withoutAnswer, List pointz, Bitmap bitmap) {
            // Without an answer, the bitmap stays hidden and the tip remains until the first pen
            // points are rendered, when showBitmap replaces the tip with the image.
            if (!withoutAnswer) {
                bitmapView.onBitmapReady(bitmap);
            }
            // The renderer is assigned before the delegate is registered, so the first pen
            // callback already finds it.
            strokeData = new PointStrokeRenderer(bitmap, pointz);
            startListening(bitmap);
        }

        private static void logError(Throwable e) {
            e.printStackTrace();
        }

        private void startListening(final Bitmap bitmap) {
            // Any earlier delegate is removed first, so this renderer has only one registered at a
            // time.
            if (pointListener != null) {
                PenManager.getInstance().removeDelegate(pointListener);
            }
            pointListener = new BlueDelegateAdapter() {
                @Override
                public void notifyRealTimePointData(List<PointData> pointData) {
                    handlePoints(pointData);
                }

                @Override
                public void notifyBatchPointData(List<PointData> pointData) {
                    handlePoints(pointData);
                }

                private void handlePoints(List<PointData> pointData) {
                    // The volatile field is read once, so the null check and the render use the
                    // same renderer even if load clears the field meanwhile.
                    final PointStrokeRenderer renderer = strokeData;
                    if (renderer == null) {
                        return;
                    }
                    renderer.render(
                            PointDataConverter.convertAll(pointData, FbPointBean.class));
                    // The bitmap is re-shown on the main thread only if no newer load has replaced
                    // the renderer, so a stale question's image never overwrites the current one.
                    AppRuntime.getInstance().postOnMain(() -> {
                        if (strokeData == renderer) {
                            showBitmap(bitmap);
                        }
                    });
                }

                private void showBitmap(Bitmap bitmap) {
                    bitmapView.onBitmapReady(bitmap);
                }
            };
            PenManager.getInstance().addDelegate(pointListener);
        }
    }

    /**
     * The edit area shows the page bitmap in a zoomable image view, or a tip when there is no
     * answer, along with the question number and elapsed time.
     */
    static class EditSmartpenView implements BitmapListener {
        private NestedScrollView scrollView;
        private SubsamplingScaleImageView imageView;
        private View tipView;
        private TextView questionNumberView;
        private TextView timeView;

        public EditSmartpenView(ViewGroup container) {
            ViewUtils.inflateView(container, R.layout.essay_exercise_edit_smartpen);
            scrollView = (NestedScrollView) container.findViewById(R.id.edit_smartpen_scroll_View);
            imageView = (SubsamplingScaleImageView) container.findViewById(R.id.edit_smartpen_image);
            tipView = container.findViewById(R.id.edit_smartpen_tip);
            questionNumberView = (TextView) container.findViewById(R.id.question_number_view);
            timeView = (TextView) container.findViewById(R.id.edit_smartpen_time);
        }

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            // The tip is hidden on every call, including null; a null bitmap also hides the image,
            // leaving the area empty.
            tipView.setVisibility(View.GONE);
            if (bitmap == null) {
                imageView.setVisibility(View.GONE);
                return;
            }
            imageView.setImage(ImageSource.cachedBitmap(bitmap));
            imageView.setVisibility(View.VISIBLE);
        }

        public void showTip() {
            tipView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }

        public void setQuestionNumber(int number) {
            // number is zero-based: 0 is passed to the formatter as 1.
            questionNumberView.setText(String.format("问题%s",
                    ChineseNumberFormatter.format(Integer.valueOf(number + 1))));
        }

        public void setElapsedTime(int seconds) {
            timeView.setText(TimeFormatter5.format(seconds));
        }
    }

    public interface BitmapListener {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * The connection bar reacts to PenConnectController callbacks by swapping the tip text, the
     * retry action and a spinning icon, and it maps writing-speed progress onto the wave.
     */
    static class SmartpenStateView implements ProgressListener, PenConnectController.ConnectListener {
        PenConnectController penSession;

        View submitView;
        TextView tipView;
        TextView actionView;
        ImageView connectingIcon;
        SoundWave waveView;
        /**
         * Set only while a connection attempt is running; the connected and disconnected paths
         * cancel it and clear it.
         */
        Animator connectingAnimator;

        public SmartpenStateView(ViewGroup container, View.OnClickListener clickListener) {
            ViewUtils.inflateView(container, R.layout.essay_exercise_edit_smartpen_state);
            submitView = container.findViewById(R.id.smartpen_submit);
            tipView = (TextView) container.findViewById(R.id.smartpen_state_tip);
            actionView = (TextView) container.findViewById(R.id.smartpen_state_action);
            connectingIcon = (ImageView) container.findViewById(R.id.smartpen_state_connecting);
            waveView = (SoundWave) container.findViewById(R.id.smartpen_wave);
            waveView.disableMinAmplitude();
            submitView.setOnClickListener(clickListener);
        }

        public void setSession(PenConnectController penSession) {
            this.penSession = penSession;
        }

        @Override
        public void onConnected() {
            actionView.setVisibility(View.GONE);
            tipView.setText("智慧笔作答中");
            connectingIcon.setVisibility(View.GONE);
            if (connectingAnimator != null) {
                connectingAnimator.cancel();
                connectingAnimator = null;
            }
        }

        @Override
        public void onDisconnected() {
            tipView.setText("智慧笔断开");
            connectingIcon.setVisibility(View.GONE);
            if (connectingAnimator != null) {
                connectingAnimator.cancel();
                connectingAnimator = null;
            }
            actionView.setText("点击重连");
            actionView.setVisibility(View.VISIBLE);
            // onRetryClick uses penSession, which the controller sets through setSession right
            // after creating this view.
            actionView.setOnClickListener(this::onRetryClick);
        }

        private void onRetryClick(View v) {
            penSession.startConnect();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void onConnectStart() {
            tipView.setText("智慧笔连接中");
            // INVISIBLE rather than GONE keeps the action's space in the layout while connecting.
            actionView.setVisibility(View.INVISIBLE);
            connectingIcon.setVisibility(View.VISIBLE);
            connectingAnimator = PairActivity.createRotateAnimator(connectingIcon);
            connectingAnimator.start();
        }

        @Override
        public void onConnectFailed() {
            // A failed connection shows the same text and retry action as a disconnect.
            onDisconnected();
        }

        @Override
        public void onProgress(float progress) {
            // progress comes from WritingSpeedMeter and ranges from 0 to 0.5.
            waveView.setVolume(progress);
        }
    }

    /**
     * Maps pen input to a question: the first point of each batch is matched against the page
     * regions, and the question id of the first region containing it goes to the consumer on the
     * main thread.
     */
    public static class SmartpenPointBinder {
        private List<ExerciseSmartpenInfo.SmartpenPage> pages;
        private BlueDelegateAdapter listener;

        public SmartpenPointBinder(LifecycleOwner owner, List<ExerciseSmartpenInfo.SmartpenPage> pages,
                                   final ValueConsumer<Long> consumer) {
            this.pages = pages;
            this.listener = new BlueDelegateAdapter() {
                @Override
                public void notifyRealTimePointData(List<PointData> pointData) {
                    onPointData(pointData, consumer);
                }

                @Override
                public void notifyBatchPointData(List<PointData> pointData) {
                    onPointData(pointData, consumer);
                }
            };
            owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onResume(LifecycleOwner source) {
                    PenManager.getInstance().addDelegate(listener);
                }

                @Override
                public void onPause(LifecycleOwner source) {
                    PenManager.getInstance().removeDelegate(listener);
                }

                @Override
                public void onDestroy(LifecycleOwner source) {
                }
            });
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                PenManager.getInstance().addDelegate(listener);
            }
        }

        private void onPointData(List<PointData> pointData, final ValueConsumer<Long> consumer) {
            if (CollectionUtils2.isEmpty(pointData)) {
                return;
            }
            // Only the first point decides the match, and the paper size comes from that point's
            // paper type.
            PointData point = pointData.get(0);
            float paperWidth = FbPointBean.getPaperWidth(point.getPaper_type());
            float paperHeight = FbPointBean.getPaperHeight(point.getPaper_type());
            for (ExerciseSmartpenInfo.SmartpenPage page : pages) {
                // A region is considered only when both the page id and the paper type match the
                // point.
                if (point.getPage_id() != page.smartpenPageId
                        || point.getPaper_type() != page.smartpenPaperType) {
                    continue;
                }
                float left = page.startX * paperWidth;
                float top = page.startY * paperHeight;
                float right = page.endX * paperWidth;
                float bottom = page.endY * paperHeight;
                RectF rect = new RectF(left, top, right, bottom);
                // Region bounds are in the same paper units as the point, e.g. startX 0.1 and endX
                // 0.5 on paper 1000 units wide span 100 to 500.
                if (rect.contains(point.get_x(), point.get_y())) {
                    AppRuntime.getInstance().postOnMain(() -> SmartpenPointBinder.notifyQuestion(consumer, page));
                    break;
                }
            }
        }

        private static void notifyQuestion(ValueConsumer consumer, final ExerciseSmartpenInfo.SmartpenPage page) {
            consumer.accept(page.questionId);
        }

    }

    /**
     * 通知智慧笔的写字速度
     */
    public static class WritingSpeedMeter {
        public boolean active = true;
        public BlueDelegateAdapter listener;
        public Disposable subscription;
        volatile Emitter<Integer> countSubject;

        public WritingSpeedMeter(LifecycleOwner owner, ProgressListener progressListener) {
            // Point counts from the pen delegate enter through the emitter, are grouped into 200
            // ms windows, turned into a score and handed to the listener on the main thread; a
            // window with no points scores 0, so the wave drops when writing stops.
            this.subscription = Observable.create(this::setEmitter)
                    .buffer(200, TimeUnit.MILLISECONDS)
                    .map(WritingSpeedMeter::computeSpeedScore)
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(score -> dispatchScore(progressListener, score));
            this.listener = new BlueDelegateAdapter() {
                @Override
                public void notifyRealTimePointData(List<PointData> pointData) {
                    countPoints(pointData);
                }

                @Override
                public void notifyBatchPointData(List<PointData> pointData) {
                    countPoints(pointData);
                }

                private void countPoints(List<PointData> pointData) {
                    // countSubject is assigned by setEmitter once the stream is subscribed on the
                    // io thread. Points arriving before that are not counted.
                    Emitter<Integer> emitter = countSubject;
                    if (emitter != null) {
                        // Only the number of points in each callback is sent, not the points
                        // themselves.
                        emitter.onNext(pointData.size());
                    }
                }
            };
            // Pausing detaches the delegate and resuming re-attaches it; destroy ends the score
            // stream.
            owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onResume(LifecycleOwner source) {
                    if (!active) {
                        PenManager.getInstance().addDelegate(listener);
                    }
                }

                @Override
                public void onPause(LifecycleOwner source) {
                    PenManager.getInstance().removeDelegate(listener);
                }

                @Override
                public void onDestroy(LifecycleOwner source) {
                    if (subscription != null) {
                        subscription.dispose();
                    }
                }
            });
            resume();
        }

        private void setEmitter(Emitter<Integer> e) throws Exception {
            // Runs when the stream is subscribed; the stored emitter is the only way counts enter
            // the stream.
            countSubject = e;
        }

        private static Float computeSpeedScore(List<Integer> list) throws Exception {
            int sum = 0;
            for (Integer i : list) {
                sum += i;
            }

            // The score grows with the square of the point count per window and caps at 25 points,
            // e.g. 10 points give (10/25)^2 * 0.5 = 0.08, while 25 or more give the maximum of
            // 0.5.
            float speedScore = 1.0F;
            int scoreAbove = 25;

            if (sum <= scoreAbove) {
                speedScore = (float) sum / scoreAbove;
            }
            return speedScore * speedScore * 0.5F;
        }

        private static void dispatchScore(ProgressListener listener, Float score) throws Exception {
            listener.onProgress(score);
        }

        public void resume() {
            active = false;
            // Called from the constructor, so the delegate is attached from the start without
            // waiting for onResume.
            PenManager.getInstance().addDelegate(listener);
        }
    }

    public interface ProgressListener {
        void onProgress(float progress);
    }
}
