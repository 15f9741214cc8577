/*
 * Edits the note attached to one question: it fetches the existing note, shows its text plus any
 * appended text, and shows its images in a grid capped at four. Camera and gallery requests add
 * local images, and the image viewer may return an edited list. Saving uploads the local images
 * one by one, reuses the remote ones, then adds or edits the note; on an HTTP 409 it fetches the
 * server's note and edits that one instead. Clearing both text and images deletes the note. Every
 * finish slides the content out first, and a saved or deleted note returns RESULT_OK with the
 * question id.
 */
package com.vallenix.android.gwy.question.exercise.solution.note;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;
import androidx.transition.Transition;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.data.Note;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.AnimationHelper;
import io.reactivex.disposables.Disposable;
import unnamed.FileProviderUtils;
import unnamed.IdListUtils;
import unnamed.ImageGridAdapter;
import unnamed.KeyboardUtils;
import unnamed.ListUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import unnamed.PermissionRequester;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils2;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;
import unnamed.WindowUtils;

public class EditNoteActivity extends BaseActivity {
    @BindView(R.id.text_input)
    EditText textInput;
    @BindView(R.id.text_length)
    TextView textLength;
    @BindView(R.id.image_list)
    RecyclerView imageList;
    @BindView(R.id.image_count)
    TextView imageCount;
    @BindView(R.id.take_photo)
    ImageView takePhoto;
    @BindView(R.id.select_photo)
    ImageView choosePhoto;
    @BindView(R.id.close)
    View close;
    @BindView(R.id.save)
    View save;

    @PathVariable
    int questionId;
    @PathVariable
    String tiCourse;
    /**
     * Text appended after the loaded content; empty by default, so nothing is added unless the
     * caller passes it.
     */
    @RequestParam(alternate = "note_append")
    String appendNote = "";

    /**
     * The note as loaded from the server, or an empty note; it stays null until the fetch returns,
     * and hasUnsavedChanges treats that as no changes.
     */
    private Note note;
    private ImageGridAdapter imageAdapter;
    /**
     * Content URI string of the pending camera file, read back when request 1998 returns.
     */
    private String cameraImagePath;
    /**
     * Holds the current permission request so it can be disposed before a new request or on
     * destroy.
     */
    private Disposable permissionSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setTranslucentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        Api.create(tiCourse).getNotes(Collections.singletonList(questionId)).subscribe(
                new ApiObserverNew<List<Note>>(this) {
                    @Override
                    public void onData(List<Note> list) {
                        // Uses the first returned note when it exists; otherwise starts from an
                        // empty note for this question, so later code never sees a null note.
                        note = !ListUtils.isEmpty(list)
                                && list.get(0) != null ? list.get(0) : Note.emptyNote(questionId);
                        bindNoteData();
                    }
                });

        // The keyboard is focused only after the slide-in finishes, so the animation and the soft
        // input do not run at the same time.
        slideInContent(() -> focusTextInput());
    }

    private void focusTextInput() {
        // Posted to the input's queue so the keyboard is requested once the view is ready to take
        // focus.
        textInput.post(this::showKeyboardAndSelectEnd);
    }

    private void showKeyboardAndSelectEnd() {
        KeyboardUtils.showSoftInput(textInput);
        textInput.setSelection(textInput.getText().length());
    }

    private void bindNoteData() {
        // The watcher is added before setText, so the counter also reflects the initial content;
        // for example, 37 characters show "37/500字".
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                textLength.setText(String.format("%s/%s字", editable.toString().length(),
                        500));
            }
        });

        String content = (note.content == null ? "" : note.content) + appendNote;
        textInput.setText(content);

        ArrayList<Image> images = new ArrayList<>();
        if (note.accessories != null) {
            for (Note.ImageAccessary accessary : note.accessories) {
                Image image = new Image();
                // Existing accessories become image URLs built from the course and image id;
                // uploadOrReuseImage later strips the prefix back off to recover the id.
                image.setPath(IdListUtils.buildUserImageUrl(tiCourse, accessary.getImageId()));
                images.add(image);
            }
        }
        imageAdapter = new ImageGridAdapter(this::openImageViewer);
        imageList.setAdapter(imageAdapter);
        ImageGridAdapter.setupGrid(imageList, 4);
        imageAdapter.setImages(images);
        updateImageCount();

        // Buttons get their handlers only after the note has loaded, so taps before that do
        // nothing.
        takePhoto.setOnClickListener(this::onTakePhotoClick);
        choosePhoto.setOnClickListener(this::onChoosePhotoClick);
        close.setOnClickListener(this::onCloseClick);
        save.setOnClickListener(this::onSaveClick);
    }

    private void openImageViewer(Integer index) {
        // Opens the image viewer in delete mode with request code 1997; the edited list comes back
        // through onActivityResult.
        Router.getInstance().open(this, new RouteRequest.Builder()
                .setUrl("/moment/images/view")
                .putParam("action", "delete")
                .putParam("images", imageAdapter.getImages())
                .putParam("initIndex", index)
                .setRequestCode(1997)
                .build());
    }

    private void onTakePhotoClick(View view) {
        if (canAddMoreImages()) {
            requestCameraPermission();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onChoosePhotoClick(View view) {
        if (canAddMoreImages()) {
            requestStoragePermission();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCloseClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Three outcomes: with nothing changed it just closes, with blank text and no images it
     * deletes the note, and otherwise it uploads and saves.
     */
    private void onSaveClick(View view) {
        KeyboardUtils.hideSoftInput(this.textInput);
        if (!hasUnsavedChanges()) {
            finish();
        } else if (this.isInputEmpty()) {
            this.deleteNote2();
        } else {
            uploadAndSaveNote();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Hidden when there are no images; otherwise shows the count out of 4, for example "3/4".
     */
    private void updateImageCount() {
        if (imageAdapter == null || imageAdapter.getItemCount() == 0) {
            imageCount.setVisibility(View.GONE);
            return;
        }
        imageCount.setVisibility(View.VISIBLE);
        imageCount.setText(String.format("%s/%s",
                imageAdapter.getItemCount(), 4));
    }

    private void uploadAndSaveNote() {
        dialogManager.show(this, "正在上传图片");
        // A new Note is built from the input, kept apart from the loaded note, which saveNote
        // still needs to choose between add and edit.
        Note note = new Note();
        note.questionId = questionId;
        note.content = textInput.getText().toString();
        if (StringUtils2.isBlank(note.content)) {
            note.content = "";
        }
        String imagePrefix = IdListUtils.buildUserImageUrl(tiCourse, "");
        // concatMap uploads the images one at a time and keeps them in grid order; toList gathers
        // the accessories before the single save request.
        Observable.fromIterable(imageAdapter.getImages())
                .concatMap(image -> uploadOrReuseImage(imagePrefix, image))
                .toList()
                .toObservable()
                .flatMap(imageAccessaries -> saveNote(note, imageAccessaries))
                .onErrorResumeNext((Throwable throwable) -> retryOnConflict(note, throwable))
                .subscribe(new ApiObserverNew<Note>(this) {
                    @Override
                    public void onData(Note note) {
                        // A null or empty note counts as failure; the conflict fallback returns an
                        // empty note on any error, so a failed retry ends here.
                        if (note == null || note.isEmpty()) {
                            dialogManager.dismiss();
                            ToastUtils.showShort("笔记保存失败");
                        } else {
                            ToastUtils.showShort("笔记保存成功");
                            finishWithResult(false);
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        dialogManager.dismiss();
                    }
                });
    }

    private static ObservableSource<Note.ImageAccessary> uploadOrReuseImage(String imagePrefix, Image image)
            throws Exception {
        ObservableSource<Note.ImageAccessary> source;
        // A path starting with "http" is already on the server, so its id is taken from the text
        // after the prefix; for prefix P and path P+"abc" the id is "abc". Any other path is
        // uploaded.
        if (image.getPath().startsWith("http")) {
            Note.ImageAccessary accessary = new Note.ImageAccessary();
            accessary.setImageId(image.getPath().substring(imagePrefix.length()));
            source = Observable.just(accessary);
        } else {
            source = UploadImageApi.uploadImage(image.getPath(), imagePrefix)
                    .map(EditNoteActivity::toImageAccessary);
        }
        return source;
    }

    private static Note.ImageAccessary toImageAccessary(List list) throws Exception {
        Note.ImageAccessary accessary = new Note.ImageAccessary();
        // The upload response is a list whose first element is taken as the new image id.
        accessary.setImageId((String) list.get(0));
        return accessary;
    }

    private ObservableSource<Note> saveNote(Note note, List imageAccessaries) throws Exception {
        dialogManager.show(getSelf(), "正在保存笔记");
        // With no images, accessories are left unset on the new note.
        if (imageAccessaries.size() != 0) {
            note.accessories = new Note.ImageAccessary[imageAccessaries.size()];
            imageAccessaries.toArray(note.accessories);
        }
        // The loaded note decides the call: an empty one is added, an existing one is edited by
        // its id.
        return this.note.isEmpty() ? Api.create(tiCourse).addNote(note) : Api.create(tiCourse).editNote(this.note.id, note);
    }

    private ObservableSource<Note> retryOnConflict(final Note content, Throwable throwable)
            throws Exception {
        ObservableSource<Note> source;
        // On a 409 the latest note is fetched and the first one is edited; any failure on this
        // path, including an empty list making get(0) throw, becomes an empty note.
        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 409) {
            // CONFLICT
            source = Api.create(tiCourse).getNotes(Collections.singletonList(questionId)).flatMap(
                    n -> editExistingNote(content, n)).onErrorReturnItem(Note.emptyNote(questionId));
        } else {
            source = Observable.error(throwable);
        }
        return source;
    }

    private ObservableSource<Note> editExistingNote(Note note, List<Note> n) throws Exception {
        return Api.create(tiCourse).editNote(n.get(0).getId(), note);
    }

    private void deleteNote2() {
        // Deletes by the loaded note's id and reports state true, marking the result as a
        // deletion.
        Api.create(tiCourse).deleteNote(note.id).subscribe(new ApiObserverNew<Response<Void>>(this) {
            @Override
            public void onData(Response<Void> voidResponse) {
                ToastUtils.showShort("笔记已清空");
                finishWithResult(true);
            }
        });
    }

    private void finishWithResult(boolean isDeleted) {
        Intent data = new Intent();
        // state is true after a delete and false after a save; key.question.id lets the caller
        // refresh that question.
        data.putExtra("state", isDeleted);
        data.putExtra("key.question.id", questionId);
        setResult(RESULT_OK, data);
        finish();
    }

    private boolean hasUnsavedChanges() {
        // Before the note loads there is nothing to compare, so it reports no changes.
        if (note == null) return false;
        String newContent = textInput.getText().toString();
        // Blank input is treated as empty text, so whitespace alone matches a note with no
        // content.
        if (note != null && !TextUtils.equals(note.content == null ? "" : note.content,
                StringUtils2.isBlank(newContent) ? "" : newContent)) return true;
        // Any difference in image count is a change, whether the note had no accessories and
        // images were added, or the counts differ.
        if (note != null && note.accessories == null && imageAdapter.getImages().size() != 0 ||
                note.accessories != null && note.accessories.length != imageAdapter.getImages().size())
            return true;
        // Check if all images are remote images
        for (Image image : imageAdapter.getImages()) {
            // With equal counts, any local image means a new upload is needed.
            if (!image.getPath().startsWith("http")) return true;
        }
        return false;
    }

    private boolean isInputEmpty() {
        return StringUtils2.isBlank(textInput.getText().toString()) && imageAdapter.getImages().size() == 0;
    }

    private void requestCameraPermission() {
        permissionSubscription = new PermissionRequester(this).request((new String[]{"android.permission.CAMERA"}))
                .subscribe(this::onCameraPermissionResult);
    }

    private void onCameraPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                try {
                    // The photo goes to a temp file in the external cache; the camera writes there
                    // through a content URI, and the same URI string is stored for request 1998.
                    File cacheFile = File.createTempFile(String.format("note_%s", System.currentTimeMillis()), ".tmp", getExternalCacheDir());
                    cacheFile.deleteOnExit();
                    cameraImagePath = FileProviderUtils.getUriForFile(cacheFile).toString();
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getUriForFile(cacheFile));
                    startActivityForResult(cameraIntent, 1998);
                } catch (IOException e) {
                    ToastUtils.showShort("无法创建图片文件");
                }
            }
        }
    }

    private void requestStoragePermission() {
        // Any pending permission request is disposed so its result cannot open a second picker.
        if (permissionSubscription != null && !permissionSubscription.isDisposed()) {
            permissionSubscription.dispose();
        }
        permissionSubscription = new PermissionRequester(this).request((new String[]{"android.permission.READ_EXTERNAL_STORAGE"}))
                .subscribe(this::onStoragePermissionResult);
    }

    private void onStoragePermissionResult(Boolean granted) throws Exception {
        if (granted) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 1999);
        } else {
            ToastUtils.showShort("此功能需要存储权限");
        }
    }

    private boolean canAddMoreImages() {
        // Four images is the cap for each note; reaching it shows a toast and blocks both camera
        // and gallery.
        if (imageAdapter.getImages().size() >= 4) {
            ToastUtils.showShort(String.format("每条笔记最多添加%s张图片~", 4));
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Unsaved edits ask for confirmation before closing; otherwise it closes at once.
        if (hasUnsavedChanges()) {
            new AlertDialog.Builder(this)
                    .dialogManager(dialogManager)
                    .message("不保存笔记？")
                    .positiveText("不保存")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            finish();
                        }
                    })
                    .cancelable(true)
                    .build()
                    .show();
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results change the grid: 1997 replaces the whole list with the viewer's
        // edited list, 1998 appends the camera file, and 1999 appends the picked URI if one came
        // back.
        if (resultCode == RESULT_OK) {
            ArrayList<Image> images = imageAdapter.getImages();
            switch (requestCode) {
                case 1997:
                    images = (ArrayList<Image>) data.getSerializableExtra(Image.class.getName());
                    break;
                case 1998:
                    Image image = new Image();
                    image.setPath(cameraImagePath);
                    images.add(image);
                    break;
                case 1999:
                    if (data != null && data.getData() != null) {
                        image = new Image();
                        image.setPath(data.getData().toString());
                        images.add(image);
                    }
                    break;
            }
            imageAdapter.setImages(images);
            updateImageCount();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (permissionSubscription != null && !permissionSubscription.isDisposed()) {
            permissionSubscription.dispose();
        }
    }

    /**
     * Every finish, including the ones from save, delete and back, first plays the slide-out and
     * only then really finishes.
     */
    @Override
    public void finish() {
        slideOutContent(this::finishNow);
    }

    private void finishNow() {
        // Calls the superclass directly, since this.finish would start the slide-out again; the
        // default window transition is then suppressed.
        super.finish();
        AnimationHelper.noTransition(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.question_edit_note_activity;
    }

    @Override
    public int getBackgroundColorRes() {
        return 0;
    }

    @Override
    public boolean isNightThemeSupported() {
        return true;
    }

    private void slideInContent(final Runnable runnable) {
        final View view = findViewById(R.id.content);
        // Posted so the transition starts after the content view has been laid out.
        view.post(() -> runSlideIn(runnable, view));
    }

    private void runSlideIn(final Runnable runnable, View view) {
        Slide slide = new Slide();
        slide.setDuration(250L);
        slide.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                super.onTransitionEnd(transition);
                runnable.run();
            }
        });
        // beginDelayedTransition must come before the visibility change so the Slide animates it
        // over 250 ms; the callback runs when the transition ends.
        TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.content_container), slide);
        view.setVisibility(View.VISIBLE);
    }

    private void slideOutContent(final Runnable runnable) {
        final View view = findViewById(R.id.content);
        view.post(() -> runSlideOut(runnable, view));
    }

    private void runSlideOut(final Runnable runnable, View view) {
        Slide slide = new Slide();
        slide.setDuration(250L);
        slide.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                super.onTransitionEnd(transition);
                runnable.run();
            }
        });
        TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.content_container), slide);
        // INVISIBLE rather than GONE keeps the layout in place while the content slides out, and
        // the close callback runs when it ends.
        view.setVisibility(View.INVISIBLE);
    }
}
