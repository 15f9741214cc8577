/*
 * Edits the training-camp note for one exercise: it loads the note through CampNoteViewModel,
 * shows its text and images, and saves the edited note back. onCreate builds the view model from
 * the route's path variables, shows a progress dialog and observes the view model's live data with
 * handleLoadResult before calling load(). The title bar's right button calls saveNote, which moves
 * the observing over to handleSaveResult. A successful save returns the saved note as the activity
 * result, and then either finishes or hands off to NoteSyncHelper. The image grid is rebuilt by
 * setupImages both on load and whenever the picker or viewer returns a list.
 */
package com.vallenix.android.training_camp.summary.note;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Checkable;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.LinkedList;
import java.util.List;

import unnamed.R;
import unnamed.ApiResult;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ImageAdapter;
import unnamed.NoteSyncHelper;
import unnamed.CampNoteViewModel;
import unnamed.KeyboardUtils;
import unnamed.CollectionUtils;
import unnamed.ToastUtils;

/**
 * The route's path variables fill coursePrefix, productId and exerciseId; keyPoint and courseId
 * arrive as request parameters and are only passed on to NoteSyncHelper.
 */
@Route(value = "/{coursePrefix}/trainingCamp/note/{productId}/{exerciseId}")
public class CampEditNoteActivity extends BaseActivity {
    @BindView(R.id.images)
    RecyclerView imagesView;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @PathVariable
    private String coursePrefix;
    @PathVariable
    private int productId;
    @PathVariable
    private long exerciseId;
    @RequestParam
    private String keyPoint;
    @RequestParam
    private int courseId;
    @BindView(R.id.content)
    EditText content;
    private ImageAdapter imageAdapter;
    private CampNoteViewModel viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.camp_edit_note_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new CampNoteViewModel(coursePrefix, productId, exerciseId);
        // This progress dialog stays up until handleLoadResult sees state 1 or state 2.
        getDialogManager().showProgress(this, getString(R.string.loading));
        viewModel.getLiveData(true).observe(this, this::handleLoadResult);
        viewModel.load();
        titleBar.setListener(new TitleBar.Listener() {
            @Override
            public boolean onBackClick() {
                // The soft keyboard is hidden before the title bar's default back handling runs.
                KeyboardUtils.hideSoftInput(content);
                return super.onBackClick();
            }

            @Override
            public void onRightClick() {
                super.onRightClick();
                saveNote(viewModel);
            }
        });
    }

    /**
     * State 1 dismisses the progress dialog and fills the editor from the CampNote in the event,
     * state 2 dismisses it and closes the screen, and any other state leaves the dialog showing;
     * null events are ignored.
     */
    private void handleLoadResult(ApiResult event) {
        if (event == null) return;
        switch (event.getState()) {
            case 1:
                getDialogManager().dismissProgress();
                showNote((CampNote) event.getData());
                break;
            case 2:
                getDialogManager().dismissProgress();
                finish();
                break;
            default:
                break;
        }
    }

    private void showNote(CampNote note) {
        content.setText(note.getContent());
        if (!TextUtils.isEmpty(note.getContent()))
            content.post(() -> moveCursorToEnd(note));
        // coursePrefix is needed here because CampNote turns each stored image id into a full
        // image URL with it.
        setupImages(note.getImages(coursePrefix));
    }

    private void moveCursorToEnd(CampNote note) {
        content.setSelection(note.getContent().length());
    }

    /**
     * A note is rejected with a toast only when both the text is empty and there are no images, so
     * a note with text alone or images alone can be saved.
     */
    private void saveNote(CampNoteViewModel viewModel) {
        String content = this.content.getText().toString();
        List<Image> images = imageAdapter.getImages();
        if (TextUtils.isEmpty(content) && CollectionUtils.isEmpty(images)) {
            ToastUtils.show("笔记不能为空");
            return;
        }

        viewModel.getLiveData(false).removeObservers(this);
        getDialogManager().showProgress(this,"正在保存");

        // The image list is captured now so that the save handler passes the same list that was
        // submitted to NoteSyncHelper.
        viewModel.getLiveData(true).observe(this, event -> handleSaveResult(images, event));
        viewModel.save(content, images);
    }

    /**
     * On state 1 the saved note is put into the result intent under CampNote's class name before
     * the screen closes or syncs, so the caller receives it either way; state 2 only reports
     * failure and keeps the editor open for another try.
     */
    private void handleSaveResult(List<Image> images, ApiResult event) {
        if (event == null) return;
        switch (event.getState()) {
            case 1:
                getDialogManager().dismissProgress();
                ToastUtils.showRes(R.string.submit_success);
                Intent i = new Intent();
                i.putExtra(CampNote.class.getName(), (CampNote) event.getData());
                setResult(RESULT_OK, i);
                // The sync_post checkbox is read at save time; when it is checked the activity
                // stays open and NoteSyncHelper continues the flow with the saved note, course id,
                // images and keyPoint.
                if (!((Checkable) findViewById(R.id.sync_post)).isChecked()) {
                    finish();
                } else {
                    NoteSyncHelper.sync(this,  (CampNote) event.getData(), coursePrefix, courseId, images, keyPoint);
                }
                break;

            case 2:
                getDialogManager().dismissProgress();
                ToastUtils.showRes(R.string.submit_failed);
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 111 closes the screen, returning the note held in the live data when there
        // is one; 1987 comes back from the image picker or viewer; other codes go to the base
        // class.
        switch (requestCode) {
            case 111:
                if (viewModel == null) {
                    finish();
                } else {
                    // The current live data value is used, so this returns whichever CampNote was
                    // last delivered, from the load or from the save.
                    ApiResult event = viewModel.getLiveData(false).getValue();
                    if (event != null && event.getData() instanceof CampNote) {
                        Intent i = new Intent();
                        i.putExtra(CampNote.class.getName(), (CampNote) event.getData());
                        setResult(RESULT_OK, i);
                        finish();
                    } else {
                        finish();
                    }
                }
                break;

            case 1987:
                // When no data comes back, the grid keeps its current images.
                if (data != null) {
                    setupImages((List<Image>) data.getSerializableExtra(Image.class.getName()));
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each call builds a new adapter over the given list, in a three-column vertical grid, and
     * replaces imageAdapter, so saveNote always reads the most recent list. A null list becomes an
     * empty one so the adapter is never handed null.
     */
    private void setupImages(List<Image> images) {
        if (images == null) images = new LinkedList<>();
        imagesView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        imageAdapter = new ImageAdapter(images, (list, index, pick) -> pickOrViewImages(list, index, pick), 9);
        imagesView.setAdapter(imageAdapter);
    }

    /**
     * Both branches use request code 1987, so a list returned from the picker or from the viewer
     * (opened at index with the delete action) lands in the same onActivityResult branch and
     * replaces the grid.
     */
    private void pickOrViewImages(List<Image> images, int index, boolean pick) {
        if (pick) {
            RouteRequest pageRequest = new RouteRequest.Builder().setUrl("/moment/images/pick")
                    .setRequestCode(1987)
                    .putParam("images", images)
                    .build();
            Router.getInstance().open(this, pageRequest);
        } else {
            RouteRequest pageRequest = new RouteRequest.Builder().setUrl("/moment/images/view")
                    .setRequestCode(1987)
                    .putParam("initIndex", index)
                    .putParam("images", images)
                    .putParam("action", "delete")
                    .build();
            Router.getInstance().open(this, pageRequest);
        }
    }
}
