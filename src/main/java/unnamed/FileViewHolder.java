/*
 * Renders a file chat message as a bubble showing the type icon, name, size, send and read status,
 * with a context menu attached. Tapping the bubble opens the file when a copy exists under
 * FileUtils.FILE_DIR; otherwise it downloads the file there through the IM SDK and opens it on
 * success. A path built from the message's uuid and file name must resolve inside that directory
 * before it is opened or downloaded to.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallenix.android.im.R;
import com.vallenix.android.im.chat.view_holder.ChatViewHolder;
import com.vallenix.android.im.data.message.FileMessage;
import com.vallenix.android.im.utils.FileUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

import java.io.File;
import java.io.IOException;

public class FileViewHolder extends ChatViewHolder<FileMessage> {

    public FileViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindContent(ViewGroup parent, FileMessage data) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.im_message_item_content_file, parent, false);

        ViewGroup fileContainer = view.findViewById(R.id.file_container);
        // Own messages use the right-hand bubble and others the left-hand one.
        fileContainer.setBackground(itemView.getResources().getDrawable(data.isSelf()
                ? R.drawable.bg_bubble_right_white : R.drawable.bg_bubble_left_white
        ));
        ((ImageView)view.findViewById(R.id.file_icon)).setImageResource(FileTypeIcons.getFileIcon(data.getFileType()));
        ((TextView)view.findViewById(R.id.file_name)).setText(data.getFileName());
        ((TextView)view.findViewById(R.id.file_size)).setText(data.getFileSize());

        SendStatusBinder.bindSendStatus(
                data,
                (ProgressBar) view.findViewById(R.id.progress_bar),
                (ImageView) view.findViewById(R.id.error_icon),
                (TextView) view.findViewById(R.id.error_msg),
                callback
        );
        ReadStatusBinder.bindReadStatus(data, (TextView) view.findViewById(R.id.read_status), showReadStatus);

        // The lambda captures this bind's data and inflated view, so each bind installs a handler
        // for the message currently shown.
        fileContainer.setOnClickListener(v -> onFileClicked(data, view, v));

        MessageContextMenu.attachContextMenu(fileContainer, data, callback);

        parent.addView(view);
    }

    private void onFileClicked(FileMessage data, View view, View v) {
        // Casts the message's first element to a file element; a message whose first element is of
        // another type throws ClassCastException here.
        TIMFileElem elem = (TIMFileElem) data.getTimMessage().getElement(0);
        // For a message whose send failed, the file is opened from the local path stored in its
        // element, bypassing the download directory.
        if (data.getTimMessage().status() == TIMMessageStatus.SendFail) {
            openFile(view.getContext(), elem.getPath());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        String path = FileUtils.getFilePath(elem.getUuid(), elem.getFileName());
        // Opening needs both checks: the path resolves inside FILE_DIR and the file exists.
        // Otherwise downloadFile runs, which repeats the directory check and shows a failure toast
        // when it fails.
        if (isInFileDir(path) && FileUtils.checkFile(path)) {
            openFile(view.getContext(), path);
        } else {
            downloadFile(view.getContext(), data.getTimMessage());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openFile(Context context, String filePath) {
        // Checks that the file still exists; if not, a "file not found" toast is shown instead of
        // launching anything.
        if (!FileUtils.checkFile(filePath)) {
            UiHelper.showToast("文件不存在");
            return;
        }
        FileOpenUtils.open(context, new File(filePath));
    }

    /**
     * Guards run in order: a null message does nothing, a path outside FILE_DIR reports failure,
     * and an existing file reports that it is already saved. Only then is the directory created if
     * absent, before the SDK writes the file.
     */
    private void downloadFile(final Context context, TIMMessage timMessage) {
        if (timMessage == null){
            return;
        }
        final TIMFileElem elem = (TIMFileElem) timMessage.getElement(0);
        String path = FileUtils.getFilePath(elem.getUuid(), elem.getFileName());
        if (!isInFileDir(path)) {
            UiHelper.showToast(context.getString(R.string.save_fail));
            return;
        }
        if (FileUtils.checkFile(path)) {
            UiHelper.showToast(context.getString(R.string.save_exist));
            return;
        }

        UiHelper.showToast(context.getString(R.string.downloading));

        if (!FileUtils.checkFile(FileUtils.FILE_DIR)) {
            FileUtils.ensureDir(FileUtils.FILE_DIR);
        }

        elem.getToFile(path, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                UiHelper.showToast(String.format("%s，%s", context.getString(R.string.save_fail), desc));
            }

            @Override
            public void onSuccess() {
                UiHelper.showToast(context.getString(R.string.save_succ));
                // The newly saved file is opened right away through openFile, which checks again
                // that it exists.
                openFile(context, path);
            }
        });
    }

    /**
     * Compares canonical paths so ".." segments and symlinks are resolved first, and the separator
     * suffix stops a sibling such as "/d/files2/x" matching a base of "/d/files". With that base,
     * "/d/files/a.pdf" passes, while "/d/files/../a.pdf" resolves to "/d/a.pdf" and fails. The
     * base path itself, a null path or an IOException all give false.
     */
    private static boolean isInFileDir(String path) {
        if (path == null) {
            return false;
        }
        try {
            String base = new File(FileUtils.FILE_DIR).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
