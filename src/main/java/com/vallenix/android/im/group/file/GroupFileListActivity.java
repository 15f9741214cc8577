/*
 * Shows a group's shared files as a two-level list: top-level entries and, after a directory is
 * tapped, that directory's contents. The activity checks the intent extras, then either uses a
 * lecture id directly or fetches the group's self info and detail info to decide admin rights and
 * derive the content id, type, course and lecture name, and only then builds a GroupFilePresenter
 * that loads pages and reports back through the GroupFileView callbacks. The `level` field (0 or
 * 1) is the shared state that picks which list, adapter and presenter offset each callback,
 * upload, delete and back press acts on. Admins get an add menu, for uploading through the system
 * picker or creating a directory in the static CreateDirDialog, and a long-press delete menu.
 */
package com.vallenix.android.im.group.file;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.im.R;
import com.vallenix.android.im.group.file.operate.OperateFileActivity;
import com.vallenix.android.im.timchat.model.GroupFile;
import com.vallenix.android.im.timchat.ui.BaseActivity;
import com.vallenix.android.im.timchat.ui.customview.BaseCommonDialogFragment;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.GroupFilePresenter;
import unnamed.GroupFileView;
import unnamed.GroupInfoUtils;
import unnamed.GroupRepository;
import unnamed.HeaderFooterAdapter;
import unnamed.ImLogger;
import unnamed.OnLoadMoreListener;
import unnamed.StringUtils;
import unnamed.ChatTimeFormatUtils;
import unnamed.UiHelper;
import unnamed.UriHelper;

public class GroupFileListActivity extends BaseActivity implements
        GroupFileView {
    /**
     * Maps a lower-case dotted extension to a row icon, with ".unknown" as the fallback entry.
     * bindItemView matches keys exactly, so "Photo.JPG" yields ".JPG", which is not a key, and
     * gets the unknown icon.
     */
    public static final HashMap<String, Integer> fileTypeIcons = new HashMap<>();
    static {
        // image
        fileTypeIcons.put(".jpg", R.drawable.file_type_image);
        fileTypeIcons.put(".png", R.drawable.file_type_image);
        fileTypeIcons.put(".jpeg", R.drawable.file_type_image);
        fileTypeIcons.put(".bmp", R.drawable.file_type_image);
        fileTypeIcons.put(".gif", R.drawable.file_type_image);
        fileTypeIcons.put(".exif", R.drawable.file_type_image);
        fileTypeIcons.put(".svg", R.drawable.file_type_image);
        fileTypeIcons.put(".psd", R.drawable.file_type_image);
        fileTypeIcons.put(".tiff", R.drawable.file_type_image);
        fileTypeIcons.put(".pcx", R.drawable.file_type_image);
        fileTypeIcons.put(".cdr", R.drawable.file_type_image);
        fileTypeIcons.put(".raw", R.drawable.file_type_image);
        fileTypeIcons.put(".eps", R.drawable.file_type_image);
        fileTypeIcons.put(".tga", R.drawable.file_type_image);
        // video
        fileTypeIcons.put(".avi", R.drawable.file_type_video);
        fileTypeIcons.put(".mpeg", R.drawable.file_type_video);
        fileTypeIcons.put(".mpg", R.drawable.file_type_video);
        fileTypeIcons.put(".mpe", R.drawable.file_type_video);
        fileTypeIcons.put(".mov", R.drawable.file_type_video);
        fileTypeIcons.put(".rm", R.drawable.file_type_video);
        fileTypeIcons.put(".rmvb", R.drawable.file_type_video);
        fileTypeIcons.put(".wmv", R.drawable.file_type_video);
        fileTypeIcons.put(".mp4", R.drawable.file_type_video);
        fileTypeIcons.put(".3gp", R.drawable.file_type_video);
        fileTypeIcons.put(".mkv", R.drawable.file_type_video);
        fileTypeIcons.put(".flv", R.drawable.file_type_video);
        fileTypeIcons.put(".flash", R.drawable.file_type_video);
        fileTypeIcons.put(".f4v", R.drawable.file_type_video);
        fileTypeIcons.put(".m4v", R.drawable.file_type_video);
        fileTypeIcons.put(".dat", R.drawable.file_type_video);
        fileTypeIcons.put(".ts", R.drawable.file_type_video);
        fileTypeIcons.put(".mts", R.drawable.file_type_video);
        fileTypeIcons.put(".vob", R.drawable.file_type_video);
        fileTypeIcons.put(".asf", R.drawable.file_type_video);
        fileTypeIcons.put(".asx", R.drawable.file_type_video);
        // audio
        fileTypeIcons.put(".mp3", R.drawable.file_type_audio);
        fileTypeIcons.put(".wav", R.drawable.file_type_audio);
        fileTypeIcons.put(".wma", R.drawable.file_type_audio);
        fileTypeIcons.put(".ogg", R.drawable.file_type_audio);
        fileTypeIcons.put(".real", R.drawable.file_type_audio);
        fileTypeIcons.put(".ape", R.drawable.file_type_audio);
        fileTypeIcons.put(".mid", R.drawable.file_type_audio);
        fileTypeIcons.put(".aif", R.drawable.file_type_audio);
        fileTypeIcons.put(".au", R.drawable.file_type_audio);
        fileTypeIcons.put(".aif", R.drawable.file_type_audio);
        fileTypeIcons.put(".voc", R.drawable.file_type_audio);
        fileTypeIcons.put(".svx", R.drawable.file_type_audio);
        // word
        fileTypeIcons.put(".doc", R.drawable.file_type_word);
        fileTypeIcons.put(".docm", R.drawable.file_type_word);
        fileTypeIcons.put(".docx", R.drawable.file_type_word);
        fileTypeIcons.put(".dotx", R.drawable.file_type_word);
        fileTypeIcons.put(".dotm", R.drawable.file_type_word);
        fileTypeIcons.put(".pages", R.drawable.file_type_word);
        fileTypeIcons.put(".wps", R.drawable.file_type_word);
        fileTypeIcons.put(".wpt", R.drawable.file_type_word);
        // ppt
        fileTypeIcons.put(".dps", R.drawable.file_type_ppt);
        fileTypeIcons.put(".dpt", R.drawable.file_type_ppt);
        fileTypeIcons.put(".key", R.drawable.file_type_ppt);
        fileTypeIcons.put(".ppt", R.drawable.file_type_ppt);
        fileTypeIcons.put(".pptx", R.drawable.file_type_ppt);
        fileTypeIcons.put(".pptm", R.drawable.file_type_ppt);
        fileTypeIcons.put(".ppsx", R.drawable.file_type_ppt);
        fileTypeIcons.put(".pptx", R.drawable.file_type_ppt);
        fileTypeIcons.put(".potx", R.drawable.file_type_ppt);
        fileTypeIcons.put(".potm", R.drawable.file_type_ppt);
        fileTypeIcons.put(".ppam", R.drawable.file_type_ppt);
        fileTypeIcons.put(".ppsm", R.drawable.file_type_ppt);
        // excel
        fileTypeIcons.put(".xls", R.drawable.file_type_excel);
        fileTypeIcons.put(".xlsx", R.drawable.file_type_excel);
        fileTypeIcons.put(".xlsm", R.drawable.file_type_excel);
        fileTypeIcons.put(".xltx", R.drawable.file_type_excel);
        fileTypeIcons.put(".xltm", R.drawable.file_type_excel);
        fileTypeIcons.put(".xlsb", R.drawable.file_type_excel);
        fileTypeIcons.put(".xlam", R.drawable.file_type_excel);
        fileTypeIcons.put(".numbers", R.drawable.file_type_excel);
        // pdf
        fileTypeIcons.put(".pdf", R.drawable.file_type_pdf);
        // zip
        fileTypeIcons.put(".zip", R.drawable.file_type_zip);
        fileTypeIcons.put(".7z", R.drawable.file_type_zip);
        fileTypeIcons.put(".gzip", R.drawable.file_type_zip);
        // rar
        fileTypeIcons.put(".rar", R.drawable.file_type_rar);
        fileTypeIcons.put(".arj", R.drawable.file_type_rar);
        fileTypeIcons.put(".tar", R.drawable.file_type_rar);
        fileTypeIcons.put(".jar", R.drawable.file_type_rar);
        // txt
        fileTypeIcons.put(".txt", R.drawable.file_type_txt);
        // unknown
        fileTypeIcons.put(".unknown", R.drawable.file_type_unknown);
    }

    /**
     * Empty when the screen is opened for a lecture only; that emptiness is what selects the
     * lecture path in loadGroupInfo.
     */
    private String groupId;
    /**
     * Comes from the intent on the lecture path or from the group's "TrumanCourse" custom field,
     * and is handed to OperateFileActivity with every opened file.
     */
    private String trumanCourse;
    /**
     * String form of the lectureId extra, "-1" when it was absent; used as contentId on the
     * lecture path.
     */
    private String lectureIdText;
    private String lectureName;
    /**
     * Set in loadGroupInfo together with contentType: the lecture path uses the lecture id and
     * "0", the group path reads both from the group's custom fields.
     */
    private String contentId;
    private String contentType;

    /**
     * Replaced each time the group info or lecture path loads. The static CreateDirDialog reaches
     * it through its host activity.
     */
    private GroupFilePresenter presenter;

    private TitleBar titleBar;
    private ViewGroup listHeader;
    private ViewGroup addMenuLayout;
    private ViewGroup uploadFileView;
    private ViewGroup createDirView;
    private ViewGroup listContainer;
    private ListViewWithLoadMore topLevelList;
    private ListViewWithLoadMore secondLevelList;

    private GroupFileAdapter topLevelAdapter;
    private GroupFileAdapter secondLevelAdapter;
    /**
     * True only when the self-info role is 300 or 400; decides whether the add button and delete
     * menu are wired up.
     */
    private boolean isAdmin = false;
    /**
     * 0 while the top-level list is showing, 1 inside a directory. showFiles raises it when the
     * presenter reports a level-1 page; both back handlers drop it to 0.
     */
    private int level = 0;
    /**
     * The directory last tapped at the top level, reset to null when a plain file is tapped.
     * Level-1 uploads, paging and refreshes read its id.
     */
    private GroupFile currentDir = null;

    public static void start(Activity activity, String groupId) {
        // Passes -1 as the lecture id, so validation then depends on groupId being non-empty.
        start(activity, groupId, -1, null, null);
    }

    /**
     * The extra keys here must match the ones read in checkIntentParams.
     */
    public static void start(Activity activity, String groupId, long lectureId, String trumanCourse, String lectureName) {
        Intent intent = new Intent(activity, GroupFileListActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("lectureId", lectureId);
        intent.putExtra("trumanCourse", trumanCourse);
        intent.putExtra("lectureName", lectureName);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_file);
        // Validation runs before initViews; on failure it returns right after finish, so no views
        // are bound and no presenter is created.
        if (!checkIntentParams()) {
            UiHelper.showToast(this, getString(R.string.illegal_operation));
            finish();
            return;
        }
        initViews();
        loadGroupInfo();
    }

    /**
     * Accepts either a non-empty groupId, or a lectureId of at least 0 together with a non-empty
     * trumanCourse and lectureName. For example, empty groupId, lectureId 42 and an empty
     * lectureName gives false. With a groupId present the course and name extras are ignored,
     * because they are read later from the group info.
     */
    private boolean checkIntentParams() {
        groupId = getIntent().getStringExtra("groupId");
        long lectureId = getIntent().getLongExtra("lectureId", -1);
        // Filled before any check so the lecture path can use it even though the method may return
        // early.
        lectureIdText = String.valueOf(lectureId);
        if (StringUtils.isEmpty(groupId) && lectureId < 0) {
            return false;
        }
        if (!StringUtils.isEmpty(groupId)) {
            return true;
        }
        trumanCourse = getIntent().getStringExtra("trumanCourse");
        lectureName = getIntent().getStringExtra("lectureName");
        if (StringUtils.isEmpty(trumanCourse) || StringUtils.isEmpty(lectureName)) {
            return false;
        }
        return true;
    }

    private void loadGroupInfo() {
        // Lecture path: with no group there is no role to look up, so the add menu stays hidden,
        // contentId becomes the lecture id, contentType is "0", and the presenter gets the empty
        // groupId and loads the first page at offset 0.
        if (StringUtils.isEmpty(groupId)) {
            addMenuLayout.setVisibility(View.GONE);
            contentId = lectureIdText;
            contentType = "0";
            presenter = new GroupFilePresenter(this, this, groupId);
            presenter.loadFiles(0);
            return;
        }
        // The self-info and detail-info requests are independent and may complete in either order.
        // The first sets up the admin UI only, the second creates the presenter.
        GroupRepository.getSelfInfo2(groupId)
        .subscribe(new ApiObserverNew<TIMGroupSelfInfo>(this) {
            @Override
            public void onData(TIMGroupSelfInfo selfInfo) {
                isAdmin = selfInfo.getRole() == 300 || selfInfo.getRole() == 400;
                if (isAdmin) {
                    titleBar.setRightImageRes(R.drawable.ic_add);
                    // The right button gets its listener only here, so non-admins cannot open the
                    // add menu when the first page loads.
                    titleBar.setClickListener(titleBarListener);
                    // Registering for context menus only for admins means only they can long-press
                    // an entry to delete it.
                    registerForContextMenu(topLevelList);
                    registerForContextMenu(secondLevelList);
                } else {
                    addMenuLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void handleError(Throwable tr) {
                // A failed role lookup is handled like a non-admin: the menu is hidden and no
                // listeners are added.
                addMenuLayout.setVisibility(View.GONE);
            }
        });
        GroupRepository.getGroupInfo2(groupId)
        .subscribe(new ApiObserverNew<TIMGroupDetailInfo>(this) {
            @Override
            public void onData(TIMGroupDetailInfo info) {
                // The group must carry custom fields; without them, or when any of the three
                // required values is empty, the screen toasts and closes.
                if (info == null
                        || CollectionUtils.isEmpty(info.getCustom())) {
                    ToastUtils.showShort(R.string.illegal_call);
                    finish();
                    return;
                }
                contentId = GroupInfoUtils.getCustomString(info, "ContentId");
                contentType = GroupInfoUtils.getCustomString(info, "ContentType");
                trumanCourse = GroupInfoUtils.getCustomString(info, "TrumanCourse");
                if (StringUtils.isEmpty(contentId)
                        || StringUtils.isEmpty(contentType)
                        || StringUtils.isEmpty(trumanCourse)) {
                    ToastUtils.showShort(R.string.illegal_call);
                    finish();
                    return;
                }
                // Content type "0" prefers the custom "ContentName" and falls back to the group
                // name when it is empty; every other type uses the group name.
                switch (contentType) {
                case "0":
                    lectureName = GroupInfoUtils.getCustomString(info, "ContentName");
                    if (StringUtils.isEmpty(lectureName)) {
                        lectureName = GroupInfoUtils.getGroupName(info);
                    }
                    break;
                default:
                    lectureName = GroupInfoUtils.getGroupName(info);
                }
                // Built only after the fields above are derived, then asked for the first page at
                // offset 0.
                presenter = new GroupFilePresenter(GroupFileListActivity.this, GroupFileListActivity.this, groupId);
                presenter.loadFiles(0);
            }

            @Override
            public void handleError(Throwable tr) {
                ToastUtils.showShort(R.string.illegal_call);
                finish();
            }
        });
    }

    private void openFilePicker() {
        addMenuLayout.setVisibility(View.GONE);
        titleBar.setRightImageRes(R.drawable.ic_add);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, 100);
    }

    /**
     * CreateDirDialog creates the directory through this activity's presenter, so no result is
     * passed back here.
     */
    private void openCreateDirDialog() {
        addMenuLayout.setVisibility(View.GONE);
        titleBar.setRightImageRes(R.drawable.ic_add);
        // The dialog is shown by class through lifecycleDelegate rather than being created here.
        lifecycleDelegate.showDialog(CreateDirDialog.class);
    }

    /**
     * Handles the title bar. At level 0 the right button toggles the add menu and swaps the add
     * and close icons; inside a directory only uploading is offered, so it goes straight to the
     * picker.
     */
    TitleBar.EmptyClickListener titleBarListener = new TitleBar.EmptyClickListener() {
        @Override
        public void onRightClick() {
            if (level == 0) {
                if (addMenuLayout.getVisibility() == View.VISIBLE) {
                    addMenuLayout.setVisibility(View.GONE);
                    titleBar.setRightImageRes(R.drawable.ic_add);
                    return;
                }
                addMenuLayout.setVisibility(View.VISIBLE);
                titleBar.setRightImageRes(R.drawable.title_bar_close);
                // The option listeners are attached each time the menu opens, as method references
                // on this listener object.
                uploadFileView.setOnClickListener(this::onUploadFileClick);
                createDirView.setOnClickListener(this::onCreateDirClick);
            } else {
                addMenuLayout.setVisibility(View.GONE);
                openFilePicker();
            }
        }

        private void onUploadFileClick(View v) {
            openFilePicker();
            // The click is reported to the analytics helper after the action has started.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void onCreateDirClick(View v) {
            openCreateDirDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        // Mirrors onBackPressed: inside a directory it returns to the top level, resetting the
        // directory offset and title, showing the top list again and re-attaching this listener;
        // at level 0 it closes the screen. Returning true marks the click as handled.
        @Override
        public boolean onBackClick() {
            if (level == 1) {
                level = 0;
                presenter.resetDirOffset();
                titleBar.setTitle(getString(R.string.group_file));
                refreshListVisibility();
                onDirFilesLoaded();
            } else {
                finish();
            }
            return true;
        }
    };

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        // The header is inflated once and reused; showFileList re-adds it whenever a list has
        // items.
        listHeader = (ViewGroup)View.inflate(this, R.layout.view_list_header, null);
        addMenuLayout = findViewById(R.id.add_group_file_menu);
        // Tapping the menu layout outside its two options closes it and restores the add icon.
        addMenuLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addMenuLayout.setVisibility(View.GONE);
                titleBar.setRightImageRes(R.drawable.ic_add);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        uploadFileView = findViewById(R.id.upload_file);
        createDirView = findViewById(R.id.create_dir);
        listContainer = findViewById(R.id.list_container);
        topLevelList = findViewById(R.id.top_level_list);
        topLevelAdapter = new GroupFileAdapter(this);
        topLevelList.setAdapter(topLevelAdapter);
        secondLevelList = findViewById(R.id.second_level_list);
        secondLevelAdapter = new GroupFileAdapter(this);
        secondLevelList.setAdapter(secondLevelAdapter);
        // Tapping a directory remembers it and asks for its first page. The switch to level 1
        // happens later, in showFiles, when the presenter returns that page with level 1. A plain
        // file opens with no parent directory.
        topLevelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
                GroupFile file = topLevelAdapter.getItem(position);
                if (file.isDir()) {
                    currentDir = file;
                    presenter.loadDirFiles(file.getId(), 0);
                } else {
                    currentDir = null;
                    OperateFileActivity.start(GroupFileListActivity.this, trumanCourse, lectureName, null, file);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // Second-level entries open with currentDir as their parent, so the file screen knows
        // which directory they belong to.
        secondLevelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
                GroupFile file = secondLevelAdapter.getItem(position);
                OperateFileActivity.start(GroupFileListActivity.this, trumanCourse, lectureName, currentDir, file);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // Called while level is still 0, so the top list starts visible and the second list
        // hidden.
        refreshListVisibility();
        titleBar.setTitle(getString(R.string.group_file));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // A single item with id 1, the id onContextItemSelected checks for.
        menu.add(0, 1, 0, getString(R.string.delete));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only one list is visible at a time, so `level` decides which adapter the pressed
        // position belongs to.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        GroupFile file;
        if (level == 0) {
            file = topLevelAdapter.getItem(info.position);
        } else {
            file = secondLevelAdapter.getItem(info.position);
        }
        // Directories and files are removed through different presenter calls; a null entry is
        // skipped.
        if (item.getItemId() == 1 && file != null) {
            if (file.isDir()) {
                presenter.deleteDir2(file.getId());
            } else {
                presenter.deleteFile2(file.getId());
            }
        }
        // The base handler runs on every path, whether or not a delete was started.
        boolean result = super.onContextItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the picker's request code 100, an OK result and a non-null Uri; cancelling
        // the picker does nothing.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // Turns the picked Uri into a File. When no usable path comes back, the Uri is logged,
            // a toast is shown and nothing is uploaded.
            File filePath = UriHelper.toFile(uri);
            if (filePath == null || StringUtils.isEmpty(filePath.getPath())) {
                ImLogger.logUriParseFailure(data.getDataString(), "upload group file");
                UiHelper.showToast(this, "无法打开文件");
                return;
            }
            // At level 0 the file goes to the group root, otherwise into the directory currently
            // open.
            if (level == 0) {
                presenter.uploadFile2(filePath);
            } else {
                presenter.uploadFileToDir(currentDir.getId(), filePath);
            }
        }
    }

    /**
     * fileLevel is the level the page belongs to. A change means navigation: the level is
     * switched, the directory offset reset and the visible list swapped. On entering a directory,
     * the title becomes its name and the second adapter is emptied so the previous directory's
     * entries do not stay. Every page is then appended to the adapter for the level.
     */
    @Override
    public void showFiles(List<GroupFile> files, int fileLevel) {
        if (fileLevel != level) {
            level = fileLevel;
            presenter.resetDirOffset();
            refreshListVisibility();
            if (fileLevel == 1) {
                titleBar.setTitle(currentDir.getName());
                secondLevelAdapter.clearItems();
                secondLevelAdapter.notifyDataSetChanged();
            }
        }
        if (level == 0) {
            showFileList(files, topLevelAdapter);
        } else {
            showFileList(files, secondLevelAdapter);
        }
    }

    /**
     * Appends the page, so repeated load-more calls add to the list. If the adapter is still
     * empty, the empty view shows with a text that depends on the level. Otherwise the header is
     * cleared and re-added so it appears exactly once however many pages arrive.
     */
    public void showFileList(List<GroupFile> files, GroupFileAdapter adapter) {
        if (!CollectionUtils.isEmpty(files)) {
            adapter.addItems(files);
        }
        if (adapter.getItemCount() == 0) {
            if (level == 0) {
                UiHelper.showEmptyView(listContainer, getString(R.string.group_file_none));
            } else {
                UiHelper.showEmptyView(listContainer, getString(R.string.dir_file_none));
            }
        } else {
            UiHelper.hideEmptyView(listContainer);
            adapter.notifyDataSetChanged();
            adapter.clearHeaders();
            adapter.addHeaderView(listHeader);
        }
    }

    /**
     * Clears any empty view, then shows only the list for the current level. Back at the top level
     * with fewer than 15 items, load-more is reset through onNoMoreData.
     */
    public void refreshListVisibility() {
        UiHelper.hideEmptyView(listContainer);
        if (level == 0) {
            secondLevelList.setVisibility(View.GONE);
            topLevelList.setVisibility(View.VISIBLE);
            if (topLevelAdapter.getItemCount() < 15) {
                onNoMoreData();
            }
        } else {
            topLevelList.setVisibility(View.GONE);
            secondLevelList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLoading(int listLevel, boolean loading) {
        if (listLevel == 0) {
            topLevelList.setLoading(loading);
        } else {
            secondLevelList.setLoading(loading);
        }
    }

    @Override
    public void onMoreAvailable() {
        if (level == 0) {
            topLevelList.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    presenter.loadFiles(presenter.getFileOffset());
                }
            });
        } else {
            secondLevelList.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    presenter.loadDirFiles(currentDir.getId(), presenter.getDirOffset());
                }
            });
        }
    }

    @Override
    public void onNoMoreData() {
        if (level == 0) {
            topLevelList.resetLoadMore();
        } else {
            secondLevelList.resetLoadMore();
        }
    }

    @Override
    public void showLoading() {
        // Uses the loading dialog nested in the base activity of another package, hence the fully
        // qualified name next to this package's BaseActivity.
        lifecycleDelegate.showDialog(com.vallenix.android.base.activity.BaseActivity.LoadingDataDialog.class);
    }

    @Override
    public void hideLoading() {
        lifecycleDelegate.dismissDialog(com.vallenix.android.base.activity.BaseActivity.LoadingDataDialog.class);
    }

    @Override
    public void showUploading() {
        lifecycleDelegate.showDialog(UploadingDialog.class);
    }

    @Override
    public void hideUploading() {
        lifecycleDelegate.dismissDialog(UploadingDialog.class);
    }

    @Override
    public void refreshFiles() {
        if (level == 0) {
            presenter.resetFileOffset();
            topLevelAdapter.clearItems();
            topLevelAdapter.notifyDataSetChanged();
            presenter.loadFiles(0);
        } else {
            presenter.resetDirOffset();
            secondLevelAdapter.clearItems();
            secondLevelAdapter.notifyDataSetChanged();
            presenter.loadDirFiles(currentDir.getId(), 0);
        }
    }

    /**
     * A static nested dialog fragment with no reference to the activity; it reaches the presenter
     * by casting the host returned by getFbActivity.
     */
    public static class CreateDirDialog extends BaseCommonDialogFragment {
        private EditText nameInput;

        @Override
        public Dialog createDialog() {
            return new Dialog(getFbActivity(), android.R.style.Theme_Dialog);
        }

        @Override
        public void initContent(Dialog dialog) {
            // The name field comes from dialog_create_new_dir, the layout returned by getLayoutId.
            nameInput = dialog.findViewById(R.id.edit_dir_name);
        }

        @Override
        public void onPositiveClick() {
            String dirName = nameInput.getText().toString();
            // A blank or whitespace-only name shows a toast and returns, leaving the dialog open.
            if (StringUtils.isBlank(dirName)) {
                UiHelper.showToast(getFbActivity(), "请输入新文件夹名称");
                return;
            }
            // The host is read before dismiss so the presenter is still reachable after the
            // fragment closes.
            GroupFileListActivity activity = (GroupFileListActivity) getFbActivity();
            dismiss();
            activity.presenter.createDir2(dirName);
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_create_new_dir;
        }

        @Override
        public String getPositiveText() {
            return "创建";
        }

        @Override
        public String getNegativeText() {
            return "取消";
        }
    }

    /**
     * Progress dialog shown and hidden by class through showUploading and hideUploading.
     */
    public static class UploadingDialog extends FbProgressDialogFragment {
        @Override
        public String getMessageText() {
            return "正在上传";
        }
    }

    /**
     * Binds each GroupFile to an item_group_file row: a directory or type icon, the name, and the
     * update time formatted by ChatTimeFormatUtils.
     */
    class GroupFileAdapter extends HeaderFooterAdapter<GroupFile> {
        public GroupFileAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_group_file;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // Inflates a new row on every call; convertView is not reused.
            return LayoutInflater.from(context).inflate(R.layout.item_group_file, null);
        }

        @Override
        public void bindItemView(int position, View itemView) {
            ImageView fileIcon = (ImageView) itemView.findViewById(R.id.file_icon);
            TextView fileName = (TextView) itemView.findViewById(R.id.file_name);
            TextView updateTime = (TextView) itemView.findViewById(R.id.update_time);
            ImageView rightArrow = (ImageView) itemView.findViewById(R.id.right_arrow);
            GroupFile file = getItem(position);
            if (file.isDir()) {
                fileIcon.setImageResource(R.drawable.ic_dir);
                rightArrow.setVisibility(View.VISIBLE);
            } else {
                // A name without a dot gets the unknown icon straight away.
                if (!file.getName().contains(".")) {
                    fileIcon.setImageResource(fileTypeIcons.get(".unknown"));
                } else {
                    // The extension runs from the last dot to the end, dot included:
                    // "report.final.pdf" gives ".pdf". A name ending in "." gives ".", which is
                    // not a key, so it gets the unknown icon.
                    String fileExtension = file.getName().substring(file.getName().lastIndexOf("."));
                    if (fileTypeIcons.containsKey(fileExtension)) {
                        fileIcon.setImageResource(fileTypeIcons.get(fileExtension));
                    } else {
                        fileIcon.setImageResource(fileTypeIcons.get(".unknown"));
                    }
                }
                // INVISIBLE keeps the arrow's space, so file rows line up with directory rows.
                rightArrow.setVisibility(View.INVISIBLE);
            }
            fileName.setText(file.getName());
            updateTime.setText(ChatTimeFormatUtils.formatSmartTime(file.getUpdatedTime()));
        }
    }

    @Override
    public void onDirFilesLoaded() {
        titleBar.setClickListener(titleBarListener);
    }

    @Override
    public void onBackPressed() {
        if (level == 0) {
            finish();
        } else {
            level = 0;
            presenter.resetDirOffset();
            titleBar.setTitle(getString(R.string.group_file));
            refreshListVisibility();
            onDirFilesLoaded();
        }
    }
}
