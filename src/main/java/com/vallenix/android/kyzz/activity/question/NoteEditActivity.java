/*
 * Lets the user write or edit a text note for one question, with up to four attached images, and
 * then save it, delete it or leave it. onCreate wires the views and renders whatever the intent
 * supplies. loadNote then fetches the server copy and renders again. Images live in an
 * UploadImageManager whose upload callbacks re-evaluate the save button. A save click passes
 * through barDelegate, which may finish, delete, refuse or save. A save goes to doAddNote or
 * doEditNote, and a 409 from the add falls back to doRetryEditNote. The fields note, isNoteChanged
 * and imageManager are shared by all of these paths.
 */
package com.vallenix.android.kyzz.activity.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import com.vallenix.android.common.constant.FbEmptyConst.ApiEmptyCallback;
import com.vallenix.android.common.constant.StoreConstant;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.network.exception.JsonException;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.network.api.callback.ApiCallback;
import com.vallenix.android.theme.ThemePlugin;
import unnamed.ExceptionUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.ImageGalleryActivity.ImageGalleryData;
import com.vallenix.android.kyzz.activity.ImageGalleryActivity.ImageGalleryItem;
import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;
import com.vallenix.android.kyzz.api.question.note.AddNoteApi;
import com.vallenix.android.kyzz.api.DeleteNoteApi;
import com.vallenix.android.kyzz.api.EditNoteApi;
import com.vallenix.android.kyzz.api.question.note.ListNoteQuestionIdsApi;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.Note;
import com.vallenix.android.kyzz.data.NoteAccessary;
import com.vallenix.android.kyzz.data.NoteAccessary.ImageAccessary;
import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.ui.bar.BackAndFinishBar;
import com.vallenix.android.kyzz.ui.bar.BackAndFinishBar.BackAndFinishBarDelegate;
import com.vallenix.android.kyzz.ui.image.UploadImageManager;
import com.vallenix.android.kyzz.ui.image.UploadImageManager.UploadImageManagerDelegate;
import com.vallenix.android.kyzz.ui.image.UploadImageView;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.util.NetworkUtils;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the intent extras "note" (a JSON note), "note_append" and "questionId". It finishes with
 * RESULT_OK and a boolean "state" that is true after a delete and false after a save.
 */
public class NoteEditActivity extends BaseCourseActivity {

    // data
    private int questionId;
    /**
     * Stays null for a new note until loadNote replaces it with the server copy; isNewNote treats
     * null or an empty note as new.
     */
    private Note note;
    /**
     * Camera output file, stored in saved state so it survives the activity being recreated while
     * the camera app is in front.
     */
    private Uri photoUri;
    /**
     * Text that renderView(Note, ...) appends on a new line after the existing content.
     */
    private String noteAppend;
    /**
     * Set only to true, when any image result arrives; nothing in this class sets it back to
     * false.
     */
    private boolean isNoteChanged;
    /**
     * Image list restored from saved state; when non-null, renderView shows it instead of the
     * note's own attachments, so unsaved image edits survive recreation.
     */
    private ImageGalleryData imageData;

    // widgets
    @ViewId(R.id.title_bar)
    private BackAndFinishBar titleBar;
    @ViewId(R.id.checked_left_view)
    private CheckedTextView leftView;
    @ViewId(R.id.checked_right_view)
    private CheckedTextView rightView;
    @ViewId(R.id.edit_text)
    private EditText inputView;
    @ViewId(R.id.text_text_count)
    private TextView inputCountView;
    @ViewId(R.id.container_image)
    private LinearLayout imageContainer;
    @ViewId(R.id.text_image_count)
    private TextView imageCountView;
    @ViewId(R.id.btn_take_photo)
    private ImageView takePhotoView;
    @ViewId(R.id.btn_select_photo)
    private ImageView selectPhotoView;

    /**
     * Holds the image views and their upload state; its size, contains and allImagesUploaded drive
     * the four-image limit, change detection and the save button.
     */
    private UploadImageManager imageManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before any rendering, because every render path adds views through this manager.
        String url = CourseUrl.uploadNoteImageUrl(getCourseId());
        imageManager = new UploadImageManager(this, imageContainer, url);
        imageManagerDelegate.delegate(imageManager);

        // Read before saved state is restored so that both renderView overloads can see it.
        noteAppend = getIntent().getStringExtra("note_append");
        if (savedInstanceState != null) {
            String imageDataStr = savedInstanceState.getString("image_gallery_data");
            if (savedInstanceState.containsKey("uri")) {
                photoUri = Uri.parse(savedInstanceState.getString("uri"));
            }
            // A parse failure is swallowed and leaves imageData null, so the note's own
            // attachments are rendered instead.
            try {
                imageData = JsonMapper.parseJsonObject(imageDataStr, ImageGalleryData.class);
            }
            catch (RuntimeException e) {
            }
        }

        // Right-bar clicks reach barDelegate.onRightClick, which is the save path.
        barDelegate.delegate(titleBar);
        leftView.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_bar_item_close));
        // Closing goes through onBackPressed so the unsaved-changes warning still applies.
        leftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setRightText(getResources().getString(R.string.save));
        rightView.setTextColor(getResources()
                .getColorStateList(R.color.selector_text_bar_right));

        // Three start states: an existing note, a new note with appended text, or an empty new
        // note.
        if (getIntent().hasExtra("note")) {
            try {
                // A parse failure is swallowed and leaves note null.
                note = JsonMapper.parseJsonObject(getIntent().getStringExtra("note"), Note.class);
                questionId = note.getQuestionId();
                renderView(note, imageData);
            }
            catch (RuntimeException e) {
            }
        }
        else {
            if (getIntent().hasExtra("note_append")) {
                questionId = getIntent().getIntExtra("questionId", 0);
                renderView(noteAppend);
                // Save is enabled only when the appended text contains something other than
                // spaces, tabs and newlines.
                renderRight(!isBlank(noteAppend), true);
            }
            else {
                questionId = getIntent().getIntExtra("questionId", 0);
                // An empty new note has nothing to save, so Save starts disabled.
                renderRight(false, true);
            }
        }

        // Every edit re-evaluates the save button and the character counter.
        inputView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                renderTitleBar();
                renderTextCountView();
            }
        });
        inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Moves the cursor to the end of the text whenever the field gains focus.
                    inputView.setSelection(inputView.getText().length());
                }
            }
        });

        takePhotoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows a toast and does nothing when four images are already attached.
                if (checkAddPhotoEnable()) {
                    getStatistics().logNoteButtonClick("笔记拍照");
                    takePhoto();
                }
            }
        });
        selectPhotoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkAddPhotoEnable()) {
                    getStatistics().logNoteButtonClick("笔记选取图片");
                    ActivityUtils.toSelectPhoto(NoteEditActivity.this);
                }
            }
        });

        // Order matters: the counter reflects any text set above, and loadNote may then re-render
        // with the server copy.
        renderTextCountView();
        registerNetworkStateChangerReceiver();
        loadNote();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver is registered once per instance.
        unregisterReceiver(networkStateChangedReceiver);
    }

    private void registerNetworkStateChangerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(networkStateChangedReceiver, intentFilter);
    }

    /**
     * On a Wi-Fi network state change with the network available, retries image uploads that
     * failed earlier.
     */
    private BroadcastReceiver networkStateChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                    && NetworkUtils.isNetworkAvailable(getActivity())) {
                imageManager.reUploadFailedImages();
            }
        }
    };

    /**
     * Dialog class shown while loadNote's request is running.
     */
    public static class LoadNoteDialog extends ProgressDialogFragment {
    }

    private void loadNote() {
        // Uses the loaded note's question id when there is one, otherwise the id from the intent.
        int id = note == null ? questionId : note.getQuestionId();
        new ListNoteQuestionIdsApi(getCourseId(), new int[] {
                id
        }) {

            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return LoadNoteDialog.class;
            }

            @Override
            protected void onSuccess(List<Note> retList) {
                super.onSuccess(retList);
                // Takes the first returned note; a null entry leaves the view as already rendered.
                note = retList.get(0);
                if (note != null) {
                    renderView(note, imageData);
                }
            }
        }.call(getActivity());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the current images as gallery JSON; onCreate parses it back into imageData.
        outState.putString("image_gallery_data", imageManager.buildImageGalleryData().writeJson());
        if (photoUri != null) {
            outState.putString("uri", photoUri.toString());
        }
        L.d(this, "on save instance state");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        L.d(this, "on restore instance state");
    }



    /**
     * Sets the text, appends noteAppend if any, rebuilds the image views and retries failed
     * uploads. It can run twice, once from the intent and once from loadNote.
     */
    private void renderView(Note note, ImageGalleryData imageGalleryData) {
        inputView.setText(note.getContent());
        // With appended text, Save is enabled at once because the content already differs from the
        // stored note.
        if (noteAppend != null && noteAppend.length() != 0) {
            inputView.append("\n" + noteAppend);
            renderRight(true, true);
        }
        else {
            renderRight(false, true);
        }
        inputView.setSelection(inputView.getText().length());

        // Clearing first prevents duplicate image views when loadNote renders over the intent
        // render.
        imageManager.clear();

        if (imageGalleryData != null) {
            renderImages(imageGalleryData);
        }
        else if (note.getAccessories() != null) {
            for (NoteAccessary accessory : note.getAccessories()) {
                // Only image attachments become views; other accessory types are skipped.
                if (accessory instanceof ImageAccessary) {
                    ImageAccessary image = (ImageAccessary) accessory;
                    addInitNoteImageView(image.getImageId());
                }
            }
        }

        imageManager.reUploadFailedImages();
    }

    /**
     * Used for a new note that starts with appended text only.
     */
    private void renderView(String noteAppend) {
        inputView.setText(noteAppend);
        inputView.setSelection(inputView.getText().length());
    }

    private void renderTitleBar() {
        // Save is enabled only when no upload is in progress and something changed. For example, a
        // finished edit with one image still uploading keeps Save disabled until onUploadFinish.
        renderRight(!imageManager.anyImageUploading() && isNoteChanged(), true);
    }

    /**
     * Every call in this class passes checked as true; only enabled varies.
     */
    private void renderRight(boolean enable, boolean checked) {
        rightView.setEnabled(enable);
        rightView.setChecked(checked);
    }

    /**
     * Counts the raw text, whitespace included. For example, 123 characters gives "123/500" plus a
     * suffix in the normal color, while 501 characters switches to the wrong-answer color.
     */
    private void renderTextCountView() {
        int len = rawInputText().length();
        String lenStr = String.format("%d/%d字", len, 500);
        inputCountView.setText(lenStr);
        ThemePlugin theme = getThemePlugin();
        if (len <= 500) {
            theme.applyTextColor(inputCountView, R.color.text_content);
        }
        else {
            theme.applyTextColor(inputCountView, R.color.text_answer_wrong);
        }
    }

    private void updateImageCountView(int count) {
        // With no images the counter is hidden; three images show "3/4".
        if (count == 0) {
            imageCountView.setVisibility(View.GONE);
        }
        else {
            imageCountView.setVisibility(View.VISIBLE);
            imageCountView.setText(String.format("%d/%d", count, 4));
        }
    }

    /**
     * Renders an image already stored on the server, fetched by id from the course note-image URL.
     * The counter is updated after the view is added, so it includes the new image.
     */
    private UploadImageView addInitNoteImageView(String imageId) {
        int width = UploadImageManager.imageWidth();
        UploadImageView view = imageManager.newImageView(width, width);
        updateImageCountView(imageManager.size());
        view.renderWithImageId(imageId, CourseUrl.getNoteImageUrl(getCourseId(), imageId), width, width);
        return view;
    }

    private boolean checkAddPhotoEnable() {
        // The limit is four images, so the check passes only while three or fewer are attached.
        boolean enable = imageManager.size() < 4;
        if (!enable) {
            UIUtils.toast(getString(R.string.tip_note_edit_image_too_many,
                    4));
        }
        return enable;
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name embeds the current time in milliseconds, so each capture gets its own file
        // in the photo directory.
        String photoName = String.format("photo_%d.jpg", System.currentTimeMillis());
        File imageFile = new File(StoreConstant.getPhotoDirectory(), photoName);
        // Kept in the field because the camera writes to this location and onActivityResult
        // (request 8) reads it back from here.
        photoUri = Uri.fromFile(imageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 8);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results change nothing here but are still passed to super.
        if (resultCode == RESULT_OK) {
            // 8: camera, 9: photo picker, 10: image gallery
            if (requestCode == 8) {
                isNoteChanged = true;
                UploadImageView view = addNoteImageViewByUri(photoUri);
                uploadImageWithTryCatch(view);
            }
            else if (requestCode == 9) {
                isNoteChanged = true;
                // The picker returns the chosen image's uri in the result intent.
                UploadImageView view = addNoteImageViewByUri(data.getData());
                uploadImageWithTryCatch(view);
            }
            else if (requestCode == 10) {
                isNoteChanged = true;
                // The gallery result replaces the whole image list with the edited one.
                String imageDataStr = data.getStringExtra("image_gallery_data");
                try {
                    ImageGalleryData imageData = JsonMapper.parseJsonObject(imageDataStr, ImageGalleryData.class);
                    renderImages(imageData);
                    renderTitleBar();
                }
                catch (RuntimeException e) {
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An OutOfMemoryError during the upload is turned into a toast and a log entry instead of
     * crashing.
     */
    private void uploadImageWithTryCatch(UploadImageView view) {
        try {
            imageManager.uploadImage(view);
        }
        catch (OutOfMemoryError e) {
            UIUtils.toast(getActivity(), R.string.tip_image_upload_out_of_memory);
            L.e(this, e);
        }
    }

    /**
     * Adds a view for a local image and passes twice the cell width as the render size.
     */
    private UploadImageView addNoteImageViewByUri(Uri uri) {
        int width = UploadImageManager.imageWidth();
        UploadImageView view = imageManager.newImageView(width, width);
        updateImageCountView(imageManager.size());
        view.renderWithUri(uri.toString(), width * 2, width * 2);
        return view;
    }

    /**
     * Resets the counter to zero, then each added item updates it, so it ends at the item count.
     */
    private void renderImages(ImageGalleryData data) {
        imageManager.clear();
        updateImageCountView(0);
        for (int i = 0; i < data.getCount(); i++) {
            addImageViewByData(data.getItem(i));
        }
    }

    private UploadImageView addImageViewByData(ImageGalleryItem item) {
        int width = UploadImageManager.imageWidth();
        UploadImageView view = imageManager.newImageView(width, width);
        updateImageCountView(imageManager.size());
        view.render(item, width, width);
        return view;
    }

    /**
     * A new note has nothing on the server, so it only toasts and finishes without setting a
     * result. Otherwise it deletes remotely, removes the local copy and returns "state" true.
     */
    private void doDeleteNote() {
        getStatistics().logNoteButtonClick("删除笔记");
        if (isNewNote()) {
            UIUtils.toast(R.string.tip_note_is_empty);
            finish();
        }
        else {
            new DeleteNoteApi(getCourseId(), note.getId()) {

                @Override
                protected void onSuccess(Void ret) {
                    super.onSuccess(ret);
                    UIUtils.toast(R.string.tip_note_is_empty);
                    getQuestionLogic().deleteNote(getCourseId(),
                            note.getQuestionId());
                    setOkResult(true);
                    finish();
                }
            }.call(getActivity());
        }
    }

    /**
     * One callback serves both add and edit. On success it stores the returned note locally,
     * returns "state" false and finishes.
     */
    private void doSaveNote() {
        getStatistics().logNoteButtonClick("保存笔记");

        final int courseId = getCourseId();
        ApiCallback<Note> cbk = new ApiEmptyCallback<Note>() {

            @Override
            public void onSuccess(Note note) {
                getQuestionLogic().saveNote(courseId, note);
                setOkResult(false);
                finish();
            }

            @Override
            public boolean onHttpStatusException(HttpStatusException e) {
                boolean processed = true;
                int statusCode = e.getStatusCode();
                // Any status other than 409 shows a save-failed toast here; a 409 is left to the
                // base callback.
                if (statusCode != 409) {
                    UIUtils.toast(getActivity(), R.string.tip_note_save_failed);
                }
                else {
                    processed = super.onHttpStatusException(e);
                }
                return processed;
            }
        };
        if (!isNewNote()) {
            doEditNote(getCourseId(), cbk);
        }
        else {
            doAddNote(getCourseId(), cbk);
        }
    }

    /**
     * Progress dialog shared by add, edit and retry-edit saves.
     */
    public static class SavingNoteDialog extends ProgressDialogFragment {

        @Override
        protected String getMessage() {
            return "正在保存";
        }
    }

    /**
     * Creates the note for the current questionId; a 409 reply switches to updating the existing
     * note.
     */
    private void doAddNote(final int courseId, ApiCallback<Note> cbk) {
        new AddNoteApi(courseId, buildNote(questionId), cbk) {

            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return SavingNoteDialog.class;
            }

            @Override
            protected void onFailed(ApiException e) {
                // 409: a note already exists for this question, so edit it instead
                if (ExceptionUtils.getHttpStatusCode(e) == 409) {
                    doRetryEditNote(courseId);
                }
                else {
                    super.onFailed(e);
                    UIUtils.toast("保存失败");
                }
            }
        }.call(getActivity());
    }

    /**
     * Called only when isNewNote is false, so note is non-null and supplies both the server id and
     * the question id.
     */
    protected void doEditNote(int courseId, ApiCallback<Note> cbk) {
        new EditNoteApi(courseId, note.getId(), buildNote(note.getQuestionId()), cbk) {

            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return SavingNoteDialog.class;
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                UIUtils.toast("保存失败");
            }
        }.call(getActivity());
    }

    /**
     * Runs the lookup and the edit as synchronous calls on a background thread. The dialog is
     * shown before and dismissed after on the UI thread. Any exception is logged and yields null,
     * which shows a failure toast.
     */
    private void doRetryEditNote(final int courseId) {
        new AsyncTask<Void, Void, Note>() {

            protected void onPreExecute() {
                super.onPreExecute();
                mContextDelegate.showDialog(SavingNoteDialog.class);
            };

            @Override
            protected Note doInBackground(Void... params) {
                Note newNote = null;
                try {
                    // Fetches the existing note for this question to learn its server id.
                    ListNoteQuestionIdsApi api = new ListNoteQuestionIdsApi(courseId, new int[] { questionId });
                    List<Note> result = api.syncCall(getActivity());
                    if (result != null && result.size() >= 0) {
                        EditNoteApi editApi = new EditNoteApi(courseId, result.get(0).getId(), buildNote(questionId));
                        newNote = editApi.syncCall(getActivity());
                    }
                }
                catch (Exception e) {
                    L.e(this, e);
                }
                return newNote;
            }

            protected void onPostExecute(Note result) {
                super.onPostExecute(result);
                mContextDelegate.dismissDialog(SavingNoteDialog.class);
                if (result != null) {
                    getQuestionLogic().saveNote(courseId, result);
                    setOkResult(false);
                    finish();
                }
                else {
                    UIUtils.toast("笔记保存失败");
                }
            };
        }.execute();
    }

    /**
     * Content comes from inputText, so whitespace-only text is sent as "". Each image in the
     * manager becomes one ImageAccessary, in manager order.
     */
    private Note buildNote(int questionId) {
        Note newNote = new Note();
        newNote.setQuestionId(questionId);
        newNote.setContent(inputText());
        ImageAccessary[] accessories = new ImageAccessary[imageManager.size()];
        for (int i = 0; i < imageManager.size(); i++) {
            accessories[i] = new ImageAccessary();
            accessories[i].setImageId(imageManager.getImage(i).getImageId());
        }
        newNote.setAccessories(accessories);
        return newNote;
    }

    private void setOkResult(boolean isNoteClear) {
        Intent intent = new Intent();
        // true means the note was deleted; false means it was saved.
        intent.putExtra("state", isNoteClear);
        setResult(RESULT_OK, intent);
    }

    private boolean isNewNote() {
        return note == null || note.isEmpty();
    }

    private boolean isNoteChanged() {
        // A new note is compared with "", so any text that is not blank counts as a change.
        String oriContent = isNewNote() ? "" : note.getContent();
        // Also true once any image result has arrived, because of the sticky flag.
        return isNoteChanged || !inputText().equals(oriContent) || isImageChanged();
    }

    /**
     * Compares the note's image ids with the manager's. For example, a note with two images that
     * are both still present while the manager holds three gives count 2, not equal to 3, so the
     * result is changed.
     */
    private boolean isImageChanged() {
        boolean changed = false;
        int count = 0;
        if (note != null && note.getAccessories() != null) {
            for (NoteAccessary accessary : note.getAccessories()) {
                if (accessary instanceof ImageAccessary) {
                    if (!imageManager.contains(((ImageAccessary) accessary).getImageId())) {
                        changed = true;
                        break;
                    }
                    else {
                        count++;
                    }
                }
            }
        }
        // A change is reported only after every upload has finished, so Save stays off during
        // uploads.
        return (changed | count != imageManager.size()) && imageManager.allImagesUploaded();
    }

    private String rawInputText() {
        return inputView.getText().toString();
    }

    private String inputText() {
        String text = rawInputText();
        // Text made only of spaces, tabs and newlines, or empty once trimmed, is treated as empty.
        if (TextUtils.isEmpty(text.trim()) || isBlank(text)) {
            text = "";
        }
        return text;
    }

    private boolean isBlank(String str) {
        // Matches empty strings and strings of spaces, tabs and newlines only; other whitespace
        // such as carriage returns does not match.
        Pattern p = Pattern.compile("^[ \t\n]*$");
        Matcher m = p.matcher(str);
        return m.find();
    }

    private BackAndFinishBarDelegate barDelegate = new BackAndFinishBarDelegate() {

        // Checks run in this order: nothing changed finishes; empty text with no images deletes;
        // over 500 characters refuses with a toast; anything else saves. For example, 501
        // characters of text with changes shows the too-long toast.
        @Override
        public void onRightClick() {
            if (!isNoteChanged()) {
                finish();
            }
            else if (inputText().length() == 0 && imageManager.size() == 0) {
                doDeleteNote();
            }
            else if (inputText().length() > 500) {
                UIUtils.toast(getString(R.string.tip_note_edit_content_too_long,
                        500));
            }
            else {
                doSaveNote();
            }
        }
    };

    /**
     * Upload start and finish both refresh Save, so it enables only after uploads complete.
     */
    private UploadImageManagerDelegate imageManagerDelegate = new UploadImageManagerDelegate() {

        @Override
        public void onUploadStart() {
            renderTitleBar();
        }

        @Override
        public void onUploadFinish() {
            renderTitleBar();
        }

        @Override
        public int getCourseId() {
            return NoteEditActivity.this.getCourseId();
        }
    };

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Subscribes to dialog button broadcasts so the cancel warning's result can reach
        // onBroadcast.
        return super.createBroadcastRegistry().addReceiver("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent intentEx = new DialogButtonClickIntent(intent);
            // Reacts only to clicks from this activity's CancelWarningDialog, then finishes
            // without saving.
            if (intentEx.match(this, CancelWarningDialog.class)) {
                getStatistics().logNoteButtonClick("取消编辑笔记");
                finish();
            }
        }
        else {
            super.onBroadcast(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes it asks first; the bundle tells the dialog whether the note is new.
        if (isNoteChanged()) {
            mContextDelegate.showDialog(CancelWarningDialog.class, CancelWarningDialog.newBundle(isNewNote()));
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Chooses its message from the "state" argument set by newBundle, which is true for a new
     * note.
     */
    public static class CancelWarningDialog extends AlertDialogFragment {

        @Override
        protected String getMessage() {
            boolean isNewNote = getArguments().getBoolean("state");
            return isNewNote ? getString(R.string.tip_note_edit_exit_warning_new)
                    : getString(R.string.tip_note_edit_exit_warning);
        }

        @Override
        protected String getNegativeButtonLabel() {
            return getString(R.string.cancel);
        }

        @Override
        protected String getPositiveButtonLabel() {
            return getString(R.string.not_save);
        }

        public static Bundle newBundle(boolean isNewNote) {
            Bundle b = new Bundle();
            b.putBoolean("state", isNewNote);
            return b;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note_edit;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        ThemePlugin theme = getThemePlugin();
        theme.applyTextColor(inputView, R.color.text_content);
        theme.applyTextColor(imageCountView, R.color.text_content);
        theme.applyImageResource(takePhotoView, R.drawable.icon_take_photo);
        theme.applyImageResource(selectPhotoView, R.drawable.icon_select_photo);
        // Re-renders the counter so its limit color survives a theme change.
        renderTextCountView();
    }

}
