package com.vallenix.android.im.timchat.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.im.R;

import unnamed.FileTypeIcons;
import unnamed.StorageUtils2;
import unnamed.StringUtils;

public class DownloadGroupFileItemView extends FbLinearLayout {

    private boolean checkable;
    private ImageView selectIcon;
    private ImageView fileIcon;
    private TextView fileName;
    private TextView filePath;
    private TextView fileSize;
    private DownloadGroupFileItemView.FileInfo fileInfo;

    public DownloadGroupFileItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DownloadGroupFileItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadGroupFileItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.item_download_group_file, this, true);
        selectIcon = (ImageView) findViewById(R.id.select_icon);
        fileIcon = (ImageView) findViewById(R.id.file_icon);
        fileName = (TextView) findViewById(R.id.file_name);
        filePath = (TextView) findViewById(R.id.file_path);
        fileSize = (TextView) findViewById(R.id.file_size);
        this.fileInfo = new DownloadGroupFileItemView.FileInfo();
    }

    public void bind(DownloadGroupFileItemView.FileInfo fileInfo, boolean checkable) {
        this.fileInfo = fileInfo;
        this.checkable = checkable;
        refresh();
    }

    private void refresh() {
        if (fileInfo == null) {
            return;
        }
        updateCheckBox();
        if (!fileInfo.getName().contains(".")) {
            fileIcon.setImageResource(FileTypeIcons.getFileIcon(".unknown"));
        } else {
            String extension = fileInfo.getName().substring(fileInfo.getName().lastIndexOf("."));
            fileIcon.setImageResource(FileTypeIcons.getFileIcon(extension));
        }
        fileName.setText(fileInfo.getName());
        if (!StringUtils.isEmpty(fileInfo.getFolder())) {
            filePath.setText("来自  " + fileInfo.getSender() + " - " + fileInfo.getFolder());
        } else {
            filePath.setText("来自  " + fileInfo.getSender());
        }
        fileSize.setText(StorageUtils2.formatSize(fileInfo.getSize()));
    }

    private void updateCheckBox() {
        if (checkable) {
            selectIcon.setVisibility(View.VISIBLE);
            if (fileInfo.isChecked()) {
                selectIcon.setImageResource(R.drawable.checkbox_checked);
            } else {
                selectIcon.setImageResource(R.drawable.checkbox_normal);
            }
        } else {
            selectIcon.setVisibility(View.GONE);
        }
    }

    public void setChecked(boolean checked) {
        fileInfo.setChecked2(checked);
        updateCheckBox();
    }

    public static class FileInfo {
        private String name;
        private String url;
        private String sender;
        private String folder;
        private long size;
        private long time;
        private boolean checked;

        public FileInfo() {
        }

        public FileInfo(String name, String url, String sender, String folder, long size, long time) {
            this.name = name;
            this.url = url;
            this.sender = sender;
            this.folder = folder;
            this.size = size;
            this.time = time;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getSender() {
            return sender;
        }

        public String getFolder() {
            return folder;
        }

        public long getSize() {
            return size;
        }

        public long getTime() {
            return time;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked2(boolean checked) {
            this.checked = checked;
        }
    }
}
