/*
 * Shows one group file, chosen by the caller, with a single action for it: Download when the
 * download manager has no local copy, or Open plus a title-bar delete button when it does. start
 * packs the course, group name, optional folder and file into the intent. onCreate reads them back
 * and finishes with a toast if a required value is missing. showFile picks the icon, builds the
 * FileActionHandler that saves, opens and deletes, and chooses the mode. Delete results arrive
 * through the FileActionCallback methods and download progress through broadcasts, and both can
 * switch the screen between the two modes.
 */
package com.vallenix.android.im.group.file.operate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.im.R;
import com.vallenix.android.im.group.file.GroupFileListActivity;
import com.vallenix.android.im.timchat.model.GroupFile;
import com.vallenix.android.im.timchat.ui.BaseActivity;
import com.vallenix.android.im.utils.FileUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.BroadcastRegistry;
import unnamed.GroupFileDownloadManager;
import unnamed.FileActionCallback;
import unnamed.FileActionHandler;
import unnamed.StringUtils;
import unnamed.UiHelper;

public class OperateFileActivity extends BaseActivity implements FileActionCallback {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.file_icon)
    ImageView fileIconView;
    @BindView(R.id.file_name)
    TextView fileNameView;
    @BindView(R.id.operate_file)
    TextView operateFileView;

    /**
     * Course and group keys passed to FileActionHandler and to the download lookup; both must be
     * non-empty or the screen closes at once.
     */
    private String trumanCourse;
    private String lectureOrGroupName;
    /**
     * Folder holding the file; may be null, and then the handler and the download lookup both get
     * a null folder name.
     */
    private GroupFile dirFile;
    private GroupFile operateFile;
    /**
     * Created in showFile; the button and title-bar handlers that use it are only attached after
     * it exists.
     */
    private FileActionHandler filePresenter;

    /**
     * The extra keys here must match the ones readIntentExtras reads; dir may be null, and the
     * other values are checked when the screen starts.
     */
    public static void start(Activity activity, String trumanCourse, String lectureOrGroupName, GroupFile dir, GroupFile operateFile) {
        Intent intent = new Intent(activity, OperateFileActivity.class);
        intent.putExtra("trumanCourse", trumanCourse);
        intent.putExtra("lectureOrGroupName", lectureOrGroupName);
        intent.putExtra("dir", dir);
        intent.putExtra("operateFile", operateFile);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are used only after super.onCreate has returned; an invalid launch shows a
        // toast and finishes without building any screen state.
        if (!this.readIntentExtras()) {
            UiHelper.showToast(this, this.getString(R.string.illegal_operation));
            this.finish();
        } else {
            this.showFile();
        }
    }

    private boolean readIntentExtras() {
        this.trumanCourse = this.getIntent().getStringExtra("trumanCourse");
        this.lectureOrGroupName = this.getIntent().getStringExtra("lectureOrGroupName");
        this.dirFile = (GroupFile) this.getIntent().getSerializableExtra("dir");
        this.operateFile = (GroupFile) this.getIntent().getSerializableExtra("operateFile");
        // The folder is optional, so only the course, the group name and the file decide whether
        // the launch is valid.
        return !StringUtils.isEmpty(this.trumanCourse) && !StringUtils.isEmpty(this.lectureOrGroupName) && this.operateFile != null;
    }

    private void showFile() {
        this.titleBar.setTitle(this.operateFile.getName());
        if (this.operateFile.isDir()) {
            this.fileIconView.setImageResource(R.drawable.ic_dir);
        } else if (!this.operateFile.getName().contains(".")) {
            this.fileIconView.setImageResource(GroupFileListActivity.fileTypeIcons.get(".unknown"));
        } else {
            // The extension keeps its dot and is taken from the last dot, so "notes.tar.gz" gives
            // ".gz", which matches the dotted keys of fileTypeIcons.
            String ext = this.operateFile.getName().substring(this.operateFile.getName().lastIndexOf("."));
            if (GroupFileListActivity.fileTypeIcons.containsKey(ext)) {
                this.fileIconView.setImageResource(GroupFileListActivity.fileTypeIcons.get(ext));
            } else {
                this.fileIconView.setImageResource(GroupFileListActivity.fileTypeIcons.get(".unknown"));
            }
        }

        this.fileNameView.setText(this.operateFile.getName());
        this.filePresenter = new FileActionHandler(this, this, this.trumanCourse, this.lectureOrGroupName, this.dirFile == null ? null : this.dirFile.getName());
        GroupFileDownloadManager mgr = GroupFileDownloadManager.getInstance();
        String course = this.trumanCourse;
        String groupName = this.lectureOrGroupName;
        String dirName = this.dirFile != null ? this.dirFile.getName() : null;
        String fileName = this.operateFile.getName();
        // The same four keys name the local copy that FileActionHandler works with, so a file that
        // was already fetched opens straight away.
        if (mgr.isDownloaded(course, groupName, dirName, fileName)) {
            this.showOpenMode();
        } else {
            this.showDownloadMode();
        }

    }

    private void showDownloadMode() {
        this.titleBar.setRightTextOrImage(false);
        // The label is the download text followed by the formatted file size in full-width
        // parentheses.
        this.operateFileView.setText(String.format(Locale.getDefault(), "%s（%s）", this.getString(R.string.download), FileUtils.formatFileSize(this.operateFile.getLength())));
        this.operateFileView.setOnClickListener(this::onDownloadClick);
    }

    private void onDownloadClick(View view) {
        // This only starts the save; the outcome comes back through the download broadcasts
        // handled in onBroadcast.
        this.filePresenter.saveFile(this.operateFile.getFileId(), this.operateFile.getName());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showOpenMode() {
        this.titleBar.setRightTextOrImage(true);
        this.titleBar.setRightImageRes(R.drawable.title_bar_delete);
        // The title-bar right button now deletes the file; a successful delete brings back the
        // download mode through onDeleteSuccess.
        this.titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                OperateFileActivity.this.filePresenter.deleteFile(OperateFileActivity.this.operateFile.getName());
            }
        });
        this.operateFileView.setText(this.getString(R.string.open));
        this.operateFileView.setOnClickListener(this::onOpenClick);
    }

    private void onOpenClick(View v) {
        this.filePresenter.openFile(this.operateFile.getName());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.im_operate_file_activity;
    }

    @Override
    public void onDeleteSuccess() {
        UiHelper.showToast(this, "删除文件成功");
        // The local copy is gone, so the button goes back to offering a download.
        this.showDownloadMode();
    }

    @Override
    public void onDeleteFailed() {
        UiHelper.showToast(this, "删除文件失败");
    }

    @Override
    public void onFileNotExist() {
        UiHelper.showToast(this, "文件不存在");
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Adds the five download actions to whatever the base registry already listens for;
        // onBroadcast handles exactly these five.
        return super.createBroadcastRegistry().addReceiver("action.download.file.add", this)
                .addReceiver("action.download.file.succ", this)
                .addReceiver("action.download.file.fail", this)
                .addReceiver("action.download.file.exist", this)
                .addReceiver("action.download.file.in.progress", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        // Every download action carries the file name, and the toasts show it even when it names a
        // different file than the one on this screen.
        String fileName = intent.getStringExtra("key.group.file.name");
        if ("action.download.file.add".equals(intent.getAction())) {
            UiHelper.showToast(this, "开始下载：" + fileName);
        } else if ("action.download.file.succ".equals(intent.getAction())) {
            UiHelper.showToast(this, fileName + "下载成功");
            // Only a successful download of this screen's file switches the screen to Open. Every
            // other action just shows a toast.
            if (this.operateFile.getName().equals(fileName)) {
                this.showOpenMode();
            }
        } else if ("action.download.file.fail".equals(intent.getAction())) {
            UiHelper.showToast(this, fileName + "下载失败");
        } else if ("action.download.file.exist".equals(intent.getAction())) {
            UiHelper.showToast(this, fileName + "已存在");
        } else if ("action.download.file.in.progress".equals(intent.getAction())) {
            UiHelper.showToast(this, fileName + "正在下载中");
        }

    }
}
