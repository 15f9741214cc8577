/*
 * Builds the card views for the modules of a lesson reservation detail and wires each card's taps
 * to navigation, tracking and a document download. A caller first narrows the module list with
 * filterVisibleModules, then asks createModuleView for one view per module; that method checks the
 * locked status before the module type and hands off to one create method per layout. Exercise
 * reports and material lists are bound by two public helpers that other screens can also call on
 * their own views. Document materials are fetched through an API call and an OkHttp download that
 * runs on the io scheduler, reports percent progress and opens the saved file on the main thread
 * once it completes.
 */
package unnamed;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.ApiServiceFactory;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.one_to_one.One2OneKeApis;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.one_to_one.detail.reservation.ModuleModel;
import com.vallenix.android.one_to_one.detail.reservation.ReservationDetail;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import io.reactivex.Observable;

/**
 * 课程预约详情中各模块的视图。
 */
public class ReservationModuleViews {

    /**
     * Keeps the input order and returns a new list built with a blocking RxJava toList, so the
     * call finishes before returning. For module types [5, 20, 80] the result is [5, 80].
     */
    public static List<ModuleModel> filterVisibleModules(List<ModuleModel> moduleModels) {
        // A null or empty list is handed back as is rather than copied.
        if (CollectionUtils3.isEmpty(moduleModels)) {
            return moduleModels;
        }
        // 只显示这些模块类型
        final Set<Integer> allowedTypes = new HashSet<Integer>() {
            {
                // The set matches the case labels of createModuleView's switch, so every module
                // that passes the filter gets a real layout there.
                add(5);
                add(30);
                add(10);
                add(60);
                add(40);
                add(50);
                add(80);
            }
        };
        return Observable.fromIterable(moduleModels)
                .filter(moduleModel -> allowedTypes.contains(moduleModel.getModuleType()))
                .toList()
                .blockingGet();
    }

    /**
     * Each view is inflated with attachToRoot false, so the caller must add the returned view to
     * viewGroup itself.
     */
    public static View createModuleView(ReservationDetail detail, ModuleModel moduleModel, ViewGroup viewGroup) {
        // STATUS_LOCKED overrides the type, so any locked module shows the locked layout.
        if (moduleModel.getStatus() == ModuleModel.STATUS_LOCKED) {
            return createLockedView(moduleModel, viewGroup);
        }

        switch (moduleModel.getModuleType()) {
            case 5:
                return createQuestionView(detail, moduleModel, viewGroup);
            case 10:
            case 30:
            case 60:
                return createExerciseView(moduleModel, viewGroup);
            case 40:
                return createMaterialView(moduleModel, viewGroup);
            case 50:
                return createTheoryContentView(moduleModel, viewGroup);
            case 80:
                return createInterviewCommentView(detail, moduleModel, viewGroup);
            // Types outside the switch get a blank View, so the caller always receives a non-null
            // view.
            default:
                return new View(viewGroup.getContext());
        }
    }

    /**
     * The "more" listener is set before the data check, so it exists even when the detail rows are
     * hidden.
     */
    private static View createInterviewCommentView(ReservationDetail reservationDetail, ModuleModel moduleModel,
            ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.o2o_lesson_detail_interview_comment, viewGroup, false);
        ViewHelper viewHelper = new ViewHelper(itemView);
        ModuleModel.InterviewComment interviewComment = moduleModel.getData(ModuleModel.InterviewComment.class);
        viewHelper.setText(R.id.title, moduleModel.getName())
                .setText(R.id.subtitle, moduleModel.getBrief())
                .setOnClickListener(R.id.more, v -> onInterviewCommentClick(interviewComment,
                        reservationDetail, v));
        // The hint row and both content texts below come from the same getHint value.
        if (interviewComment == null) {
            // 数据未返回，显示静态内容
            viewHelper.setVisibility(R.id.detail_wrapper, View.GONE)
                    .setVisibility(R.id.more, View.GONE)
                    .setVisibility(R.id.hint, View.GONE);
        } else {
            viewHelper.setVisibility(R.id.detail_wrapper, View.VISIBLE)
                    .setVisibility(R.id.hint,
                            CollectionUtils3.isEmpty(interviewComment.getHint()) ? View.GONE : View.VISIBLE)
                    .setText(R.id.content_title, interviewComment.getTitle())
                    .setText(R.id.content_subtitle, interviewComment.getHint())
                    .setText(R.id.hint, interviewComment.getHint());
            TextView more = viewHelper.getView(R.id.more);
            Drawable drawable;
            // Status 1 shows the lock icon; every other status shows the arrow.
            if (interviewComment.getInterviewStatus() == 1) {
                drawable = viewGroup.getResources().getDrawable(R.drawable.o2o_step_locked);
            } else {
                drawable = viewGroup.getResources().getDrawable(R.drawable.arrow_right);
            }
            // setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
            // icon would have zero size and not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            more.setCompoundDrawables(null, null, drawable, null);
            // Clickable and colour are reset to their defaults before the switch, so each status
            // starts from the same state and only changes what it needs.
            more.setClickable(true);
            more.setTextColor(0xFF3C7CFC);
            // For example, status 30 gives "已超时" in the red colour while staying clickable; a
            // status with no case, such as 1, keeps its text but is no longer clickable.
            switch (interviewComment.getInterviewStatus()) {
                case 5:
                    more.setText("去完成");
                    break;
                case 20:
                    more.setText("查看点评");
                    more.setClickable(true);
                    break;
                case 30:
                    more.setText("已超时");
                    more.setTextColor(0xFFFF603B);
                    break;
                case 10:
                    more.setText("待点评");
                    break;
                default:
                    more.setClickable(false);
            }
        }
        return itemView;
    }

    private static void onInterviewCommentClick(ModuleModel.InterviewComment interviewComment,
            ReservationDetail reservationDetail,
            View v) {
        // Navigation needs the whole chain from reservation to episode, because the episode's
        // prefix and the comment's exercise id are both passed on.
        if (interviewComment != null
                && reservationDetail.getReservation() != null
                && reservationDetail.getReservation().getLesson() != null
                && reservationDetail.getReservation().getLesson().getEpisode() != null) {
            PrefixEpisode prefixEpisode =
                    reservationDetail.getReservation().getLesson().getEpisode();
            ExerciseNavigator.openInterviewExercise(v.getContext(), prefixEpisode.getKePrefix(),
                    interviewComment.getExerciseId());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            // The click is recorded for tracking on both branches, even when nothing opens.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

    private static View createTheoryContentView(ModuleModel moduleModel, ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.o2o_step_base_theory_content, viewGroup, false);
        // Binding is left entirely to PlanViews.bindModel on the inflated layout.
        PlanViews.bindModel(moduleModel, itemView);
        return itemView;
    }

    private static View createQuestionView(ReservationDetail reservationDetail, ModuleModel moduleModel,
            ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.o2o_lesson_detail_question, viewGroup, false);
        ViewHelper viewHelper = new ViewHelper(itemView);
        ModuleModel.Question question = moduleModel.getData(ModuleModel.Question.class);

        // The subtitle shows only when a user question exists and its text is non-empty; otherwise
        // it is hidden and cleared to an empty string.
        boolean showSubtitle = question.getUserQuestion() != null
                && !TextUtils.isEmpty(question.getUserQuestion().getTextContent());
        viewHelper.setText(R.id.title, moduleModel.getName())
            .setVisibility(R.id.subtitle, showSubtitle ? View.VISIBLE : View.GONE)
            .setText(R.id.subtitle, showSubtitle ? question.getUserQuestion().getTextContent() : "")
            .setOnClickListener(R.id.more, v -> openLessonDetail(reservationDetail, v));
        return itemView;
    }

    private static void openLessonDetail(ReservationDetail reservationDetail, View v) {
        // The reservation id goes into both the route path and the "reservationId" parameter.
        RouteRequest routeRequest = new RouteRequest.Builder()
                .setUrl("/one2one/lesson/detail/" + reservationDetail.getReservation().getId())
                .putParam("reservationId", reservationDetail.getReservation().getId())
                .build();
        Router.getInstance().open(v.getContext(), routeRequest);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static View createExerciseView(ModuleModel moduleModel, ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.o2o_lesson_detail_test_unlock, viewGroup, false);
        ViewHelper viewHelper = new ViewHelper(itemView);
        ModuleModel.Exercise exercise = moduleModel.getData(ModuleModel.Exercise.class);
        // Read once before the branch, so both the entry click and the report click use the same
        // exercise object.
        ModuleModel.TikuExercise tikuExercise = exercise.getTikuExercise();
        // STATUS_FINISHED shows the report summary and hides the exercise entry; any other status shows
        // the brief and the entry that starts the exercise.
        if (moduleModel.getStatus() != ModuleModel.STATUS_FINISHED) {
            viewHelper.setText(R.id.title, moduleModel.getName())
                    .setText(R.id.subtitle, moduleModel.getBrief())
                    .setVisibility(R.id.subtitle, View.VISIBLE)
                    .setVisibility(R.id.keypoint_summary, View.GONE)
                    .setVisibility(R.id.test_result_group, View.GONE)
                    .setVisibility(R.id.exercise, View.VISIBLE)
                    .setOnClickListener(R.id.exercise, v -> openTikuExercise(tikuExercise, v))
            ;
        } else {
            viewHelper.setText(R.id.title, moduleModel.getName())
                    .setText(R.id.subtitle, moduleModel.getBrief())
                    .setVisibility(R.id.subtitle, View.GONE)
                    .setText(R.id.keypoint_summary, exercise.getLessonContentHint())
                    .setVisibility(R.id.keypoint_summary,
                            TextUtils.isEmpty(exercise.getLessonContentHint()) ? View.GONE : View.VISIBLE)
                    .setVisibility(R.id.test_result_group, View.VISIBLE)
                    .setVisibility(R.id.exercise, View.GONE)
            ;
            // Report taps pass through the consumer, which opens the report screen and logs the
            // module type.
            bindExerciseReport(viewHelper, tikuExercise, t -> startTikuExercise(viewGroup, moduleModel, t));
        }
        return itemView;
    }

    private static void startTikuExercise(ViewGroup viewGroup, ModuleModel moduleModel,
            ModuleModel.TikuExercise tikuExercise) {
        ExerciseNavigator.openExerciseReport(viewGroup.getContext(), tikuExercise);
        // Module type 10 logs the first id; types 30 and 60, the only others routed here, log the
        // second.
        StatLogger.log(moduleModel.getModuleType() == 10 ? 20017047L : 20017048L);
    }

    private static void openTikuExercise(ModuleModel.TikuExercise tikuExercise, View v) {
        ExerciseNavigator.openExercise(v.getContext(), tikuExercise);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Data type 10 reads the shenlun exercise and shows score over qualified score; any other data
     * type reads the plain exercise and shows correct count over question count. In both cases the
     * value before the slash is bold, while the slash and the value after it use the muted colour
     * at the reduced font proportion. Elapsed seconds are truncated to whole minutes, so 150
     * seconds shows as "2 min". Taps on R.id.report hand tikuExercise to the consumer and then
     * record the click.
     */
    public static void bindExerciseReport(ViewBinder viewHelper, ModuleModel.TikuExercise tikuExercise, ValueConsumer<ModuleModel.TikuExercise> consumer) {
        if (tikuExercise.getDataType() == 10) {
            ModuleModel.ExerciseInfo shenlunExercise = tikuExercise.getShenlunExercise();
            viewHelper.setOnClickListener(R.id.report, v -> onShenlunReportClick(consumer, tikuExercise, v))
                    .setText(R.id.item_title1, "得分情况")
                    .setText(R.id.item1, new SpanUtils().append(String.valueOf(shenlunExercise.getScore())).setBold()
                            .append(" /").setForegroundColor(0xFF465B6E).setFontProportion(0.45833334f)
                            .append(String.valueOf(shenlunExercise.getQualifiedScore())).setForegroundColor(0xFF465B6E).setFontProportion(0.45833334f).create()
                    )
                    .setText(R.id.item_title2, "完成时间")
                    .setText(R.id.item2, new SpanUtils().append(String.valueOf(TimeUnit.SECONDS.toMinutes(shenlunExercise.getElapsedTime()))).setBold()
                            .append(" min").setForegroundColor(0xFF465B6E).setFontProportion(0.45833334f).create())
            ;
        } else {
            ModuleModel.ExerciseInfo exerciseInfo = tikuExercise.getExercise();
            viewHelper.setOnClickListener(R.id.report, v -> onExerciseReportClick(consumer, tikuExercise, v))
                    .setText(R.id.item_title1, "答对题数")
                    .setText(R.id.item1, new SpanUtils().append(String.valueOf(exerciseInfo.getCorrectCount())).setBold()
                            .append(" /").setForegroundColor(0xFF465B6E).setFontProportion(0.45833334f)
                            .append(String.valueOf(exerciseInfo.getQuestionCount())).setForegroundColor(0xFF465B6E).setFontProportion(0.45833334f).create()
                    )
                    .setText(R.id.item_title2, "完成时间")
                    .setText(R.id.item2, new SpanUtils().append(String.valueOf(TimeUnit.SECONDS.toMinutes(exerciseInfo.getElapsedTime()))).setBold()
                            .append(" min").setForegroundColor(0xFF465B6E).setFontProportion(0.45833334f).create())
            ;
        }
    }

    /**
     * Identical to onExerciseReportClick; the two exist only so each data type has its own
     * listener.
     */
    private static void onShenlunReportClick(ValueConsumer consumer, ModuleModel.TikuExercise exercise, View v) {
        consumer.accept(exercise);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onExerciseReportClick(ValueConsumer consumer, ModuleModel.TikuExercise exercise, View v) {
        consumer.accept(exercise);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static View createMaterialView(ModuleModel moduleModel, ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.o2o_lesson_detail_material, viewGroup, false);
        bindMaterials(moduleModel, itemView);
        return itemView;
    }

    /**
     * Clears R.id.res first, so binding the same view again replaces its rows instead of adding
     * more. Episode rows are added before document rows, each list in its own order.
     */
    public static void bindMaterials(ModuleModel moduleModel, View resMaterial) {
        ViewHelper viewHelper = new ViewHelper(resMaterial);
        viewHelper.setText(R.id.title, moduleModel.getName());
        ViewGroup resLayout = viewHelper.getView(R.id.res);
        resLayout.removeAllViews();
        ModuleModel.Materials materials = moduleModel.getData(ModuleModel.Materials.class);
        // The row container is hidden only when both lists are empty.
        if (CollectionUtils3.isEmpty(materials.getEpisodeMaterials())
                && CollectionUtils3.isEmpty(materials.getDocumentMaterials())) {
            resLayout.setVisibility(View.GONE);
        } else {
            resLayout.setVisibility(View.VISIBLE);
            if (CollectionUtils3.isNotEmpty(materials.getEpisodeMaterials())) {
                for (ModuleModel.EpisodeMaterial episodeMaterial : materials.getEpisodeMaterials()) {
                    View itemMaterial = LayoutInflater.from(resMaterial.getContext())
                            .inflate(R.layout.o2o_episode_material_item, resLayout, false);
                    ViewHelper helper = new ViewHelper(itemMaterial);

                    helper
                            .setText(R.id.name, episodeMaterial.getTitle())
                            .setOnClickListener(R.id.material, v -> openEpisodeMaterial(episodeMaterial, v));
                    resLayout.addView(itemMaterial);
                }
            }
            if (CollectionUtils3.isNotEmpty(materials.getDocumentMaterials())) {
                for (ModuleModel.DocumentMaterial documentMaterial : materials.getDocumentMaterials()) {
                    View itemMaterial = LayoutInflater.from(resMaterial.getContext())
                            .inflate(R.layout.o2o_document_material_item, resLayout, false);
                    ViewHelper helper = new ViewHelper(itemMaterial);

                    helper
                            .setText(R.id.name, documentMaterial.getTitle())
                            .setText(R.id.icon, TextUtils.isEmpty(documentMaterial.getFormat()) ?
                                    "PDF" : documentMaterial.getFormat())
                            .setOnClickListener(R.id.material, v -> openDocumentMaterial(documentMaterial, v));
                    resLayout.addView(itemMaterial);
                }
            }
        }
    }

    private static void openEpisodeMaterial(ModuleModel.EpisodeMaterial episodeMaterial, View v) {
        ExerciseNavigator.openEpisode(v.getContext(), episodeMaterial.getEpisode());
        StatLogger.log(20017050L);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void openDocumentMaterial(ModuleModel.DocumentMaterial documentMaterial, View v) {
        downloadAndOpenPdf(v.getContext(), documentMaterial);
        StatLogger.log(20017049L);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void downloadAndOpenPdf(Context context, ModuleModel.DocumentMaterial mDocumentMaterial) {
        // Only a live FbActivity can host the progress dialog, so any other context, or an
        // activity that has been destroyed, makes the tap do nothing.
        if (!(context instanceof FbActivity)) {
            return;
        }
        FbActivity activity = (FbActivity) context;
        if (activity.isDestroyed()) {
            return;
        }
        activity.getDialogManager().showProgress(activity, null);
        // The saved name is the id followed by the title, with ".pdf" added unless it already ends
        // in "pdf". For id 12 and title "Notes" this gives "12Notes.pdf".
        String filename = mDocumentMaterial.getId() + mDocumentMaterial.getTitle();
        if (!filename.endsWith("pdf")) {
            filename = filename + ".pdf";
        }
        // If the title contains a path separator, getName returns only the last part and the names
        // differ, so the download is refused. For example "12a/b.pdf" yields "b.pdf", which keeps
        // the file inside the download directory.
        if (!filename.equals(new File(filename).getName())) {
            activity.getDialogManager().dismissProgress();
            ToastUtils.showShort("下载失败");
            return;
        }
        final File file = new File(PaperDownloadPaths.getDownloadDir(), filename);

        // The remote log is wrapped so that a failure while serialising or logging cannot stop the
        // download.
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("filePath", file.getAbsolutePath());
            map.put("context", context + "");
            map.put("material", JsonUtils2.toJson(mDocumentMaterial));
            RemoteLogger.getInstance().log("PdfLog", map,"downloadAndOpenPdf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The API call returns the file URL, and flatMap feeds it into the download; the
        // Disposable is not kept, so leaving the screen does not cancel the download.
        One2OneKeApis.getApi().getDocumentUrl(mDocumentMaterial.getId())
                .flatMap(rsp -> downloadFromResponse(file, rsp))
                .subscribe(new io.reactivex.Observer<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        // Each progress tick dismisses the dialog, so it closes as soon as the
                        // first bytes arrive.
                        activity.getDialogManager().dismissProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        activity.getDialogManager().dismissProgress();
                        ToastUtils.showShort("下载失败");
                    }

                    @Override
                    public void onComplete() {
                        activity.getDialogManager().dismissProgress();
                        // The file is opened only if it is on disk after the stream completes.
                        if (FileUtils2.isFileExists(file)) {
                            ActivityUtils.openFile(context, file.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    private static ObservableSource<Integer> downloadFromResponse(File file, BaseRsp<String> rsp) throws Exception {
        // The response data is treated as the download URL.
        return downloadFileWithProgress(rsp.getData(), file);
    }

    private static View createLockedView(ModuleModel moduleModel, ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.o2o_lesson_detail_locked, viewGroup, false);
        ViewHelper viewHelper = new ViewHelper(itemView);
        // When the brief is empty the progress hint is shown in its place.
        viewHelper.setText(R.id.title, moduleModel.getName())
            .setText(R.id.subtitle, TextUtils.isEmpty(moduleModel.getBrief()) ? moduleModel.getProgressHint() : moduleModel.getBrief())
            ;
        return itemView;
    }

    private static Observable<Integer> downloadFileWithProgress(final String url,
            final File file) {
        // Writing runs on the io scheduler and callbacks run on the main thread. throttleFirst
        // passes at most one progress value per second, while completion and errors still pass
        // straight through.
        return Observable
                .<Integer>create(e -> writeDownloadToFile(url, file, e))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Any failure, including a non-2xx status, is caught and sent as onError, so the Observable
     * ends with an error instead of throwing to the caller.
     */
    private static void writeDownloadToFile(String url, File file, ObservableEmitter<Integer> emitter) throws Exception {
        BufferedSink sink = null;
        BufferedSource source = null;
        try {
            Request request = new Request.Builder().url(url).build();
            Response response = ApiServiceFactory.getInstance().getHttpClient().newCall(request).execute();
            // Integer division keeps only the status class: 404 / 100 is 4, so the request fails,
            // while any code from 200 to 299 passes.
            if (response.code() / 100 != 2) {
                response.body().close();
                throw new RuntimeException(response.message());
            }
            ResponseBody responseBody = response.body();
            long total = responseBody.contentLength();
            source = responseBody.source();
            sink = Okio.buffer(Okio.sink(file));

            long bytesRead;
            long bytesReadTotal = 0;
            Buffer sinkBuffer = sink.buffer();
            // Each read moves up to 8 KiB into the sink's own buffer, and emit writes those bytes
            // out to the file before the next read.
            while ((bytesRead = source.read(sinkBuffer, 8 * 1024)) != -1) {
                sink.emit();
                bytesReadTotal += bytesRead;
                // Progress is a whole percent of the Content-Length: 4096 bytes of 16384 give 25.
                emitter.onNext((int) (bytesReadTotal * 100 / total));
            }
            sink.flush();
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        } finally {
            // Both streams are closed on every path, and any error while closing is ignored so it
            // cannot replace the result already emitted.
            try {
                if (sink != null) sink.close();
            }catch (Exception e){}
            try {
                if (source != null) source.close();
            }catch (Exception e){}
        }
    }

}
