/*
 * Shows one node of a course's mind-map tree as either a graph view or a portrait tree view.
 * start() passes the node and tree through the MindMapHolder singleton, not the intent.
 * MindMapViewModel loads the map for the current node, and handleMindData stores the result;
 * applyMindData feeds it to the views only while the activity is resumed. Previous/next buttons
 * and a catalogue popup move currentMindNode by searching sibling subtrees, and each move reloads
 * the map, recolours the nav buttons and marks the catalogue for re-expansion. A "more" popup
 * offers image sharing, copying an edit link, saving a rendered image and opening a PDF, and a
 * local broadcast marks nodes that gained a note.
 */
package com.vallenix.android.module.zhaojiao.zjmind.ui;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.mind.data.MindBean;
import com.vallenix.android.mind.widget.MindMapView;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.zhaojiao.zjmind.R;
import com.vallenix.android.module.zhaojiao.zjmind.adapter.ZJMindTreeAdapter;
import com.vallenix.android.module.zhaojiao.zjmind.data.ZJMindDatasBean;
import com.vallenix.android.module.zhaojiao.zjmind.data.ZJMindMapSimpleBean;
import com.vallenix.android.module.zhaojiao.zjmind.data.ZJMindPortraitTreeBean;
import com.vallenix.android.module.zhaojiao.zjmind.data.ZJMindTreeBean;
import com.vallenix.android.module.zhaojiao.zjmind.data.ZJPCLinkBean;
import com.vallenix.android.module.zhaojiao.zjmind.widget.MindMapPortaitTreeView;
import com.vallenix.android.module.zhaojiao.zjmind.widget.MindMapShareView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.treeview.TreeViewList;
import com.vallenix.android.zhaojiao.common.ZJApi;
import com.vallenix.android.zhaojiao.common.share.QrCodeBean;
import com.vallenix.android.zhaojiao.common.utils.Status;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import unnamed.PortraitManager;
import unnamed.ViewHelper;
import unnamed.UserManager;
import unnamed.StatLogger;
import unnamed.ErrorLogger;
import unnamed.EventPropertyBuilder;
import unnamed.ShareManager;
import unnamed.ForwardingShareCallback;
import unnamed.ShareChannel;
import unnamed.ShareChannels;
import unnamed.MindMapUtils;
import unnamed.TreeStateCache;
import unnamed.MindMapHolder;
import unnamed.MindMapViewModel;
import unnamed.BaseShareDialog;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.BaseTreeAdapter;
import unnamed.AnswerPopup;
import unnamed.FragmentNavigator;
import unnamed.PreferenceUtils;
import unnamed.StatusBarUtils;
import unnamed.OnItemClickListener;
import unnamed.Resource2;
import unnamed.SensorsTracker;
import unnamed.StringUtils;
import unnamed.PermissionRequester;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.EmptyUtils;

public class ZJMindMapActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys. The tree and the selected node are not among them, because start() stores
     * those objects in MindMapHolder.
     */
    private static final String EXTRA_INITIAL_MIND_TREE = "mindTreeKey";
    private static final String EXTRA_COURSE_KEY = "courseKey";
    private static final String EXTRA_SHOW_NOTE = "showNoteKey";
    private static final String EXTRA_SHOW_PDF = "showPdfKey";
    private static final String EXTRA_DEFAULT_QRCODE_KEY = "defaultQrcodeKey";

    @BindView(R.id.viewRoot)
    ViewGroup viewRoot;
    @BindView(R.id.viewBack)
    View viewBack;
    @BindView(R.id.viewTitleMind)
    TextView viewTitleMind;
    @BindView(R.id.viewDir)
    View viewDir;
    @BindView(R.id.viewPre)
    TextView viewPre;
    @BindView(R.id.viewNext)
    TextView viewNext;
    @BindView(R.id.viewMindView)
    MindMapView viewMindView;
    @BindView(R.id.viewPortraitMind)
    MindMapPortaitTreeView viewPortraitMind;
    @BindView(R.id.viewMore)
    View viewMore;
    @BindView(R.id.viewStyleChange)
    View viewStyleChange;

    /**
     * Views inside the "more" popup. They stay null until showMorePopup first inflates it, and
     * after that they route their clicks into onClick.
     */
    private View viewShare;
    private View viewLink;
    private View viewLocalSave;

    private PopupWindow morePopup;
    private PopupWindow catalogPopup;
    private ZJMindTreeAdapter treeAdapter;

    /**
     * Tree read from MindMapHolder in onCreate. Its examPointTrees roots feed the catalogue
     * adapter, note marking and findRootIndex.
     */
    private ZJMindTreeBean mindTree;
    /**
     * Key under which TreeStateCache saves the catalogue's expand state. It is also passed to the
     * adapter's setData.
     */
    private String mindTreeKey;
    private String courseKey;
    /**
     * Index of the current node's root among mindTree.examPointTrees. setCurrentNode recomputes
     * it, and it is 0 when the root is not found.
     */
    private int examPointIndex;
    /**
     * Last successfully loaded map data, kept so onResume can apply it when it arrived while the
     * activity was not resumed.
     */
    private MindBean mindBean;
    private ZJMindPortraitTreeBean portraitTree;

    /**
     * True when the catalogue must re-expand the current node's ancestors on its next opening. It
     * starts true for the first opening and is set again after each prev/next move.
     */
    private boolean catalogueDirty = true;
    private ZJMindTreeBean.ZJMindTreeBeanEve currentMindNode;
    private MindMapViewModel viewModel;
    /**
     * False from the moment new data is received until applyMindData has pushed it into both
     * views.
     */
    private boolean mindLoaded;
    private PopupWindow pcLinkPopup;
    private String shareLink;
    /**
     * True shows the portrait tree view and false shows the graph view. onCreate overwrites the
     * default with the persisted style.
     */
    private boolean portraitMode = true;
    /**
     * Subscription of the background avatar-URL load, disposed in onDestroy if still running.
     */
    private Disposable disposable;
    private String avatarUrl;
    private String nickname;
    private BroadcastReceiver noteAddReceiver;
    /**
     * Kept in a field so the permission dialog's retry button can resubscribe the same consumer,
     * which leads back into onPermissionResult.
     */
    private Consumer<Boolean> permissionCallback;

    @Override
    public int getLayoutId() {
        return R.layout.zjmind_map_activity;
    }

    @Override
    public String getPageId() {
        return "tc_mindmap";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes any parcelable extras unmarshal with this class's loader before the extras are
        // read below.
        getIntent().setExtrasClassLoader(getClass().getClassLoader());
        // The holder holds whatever start() stored last. setCurrentNode must run after mindTree is
        // assigned, because findRootIndex needs the tree.
        mindTree = MindMapHolder.getInstance().tree;
        setCurrentNode(MindMapHolder.getInstance().selectedNode);
        mindTreeKey = getIntent().getStringExtra(EXTRA_INITIAL_MIND_TREE);
        courseKey = getIntent().getStringExtra(EXTRA_COURSE_KEY);
        viewModel = ViewModelProviders.of(this).get(MindMapViewModel.class);
        // The API key is set before initData issues the first load through the view model.
        viewModel.setApiKey(courseKey);
        if (currentMindNode != null) {
            viewTitleMind.setText(currentMindNode.getName());
        }
        initData();
        initListeners();
        // Nav button colours depend on currentMindNode, which is already set at this point.
        updateNavButtons();
        initNoteButton();
        // Posted so the guide is anchored to viewStyleChange after it has been laid out.
        viewStyleChange.post(this::checkGuideAndStart);
        // The persisted style replaces the default, so the visible view matches the user's last
        // choice before data arrives.
        portraitMode = MindMapUtils.getMindStyle();
        switchMode(portraitMode);
        registerNoteReceiver();
    }

    private void checkGuideAndStart() {
        // MindMapUtils decides whether to show the style guide. Only when it calls back does the
        // one-time graph-mode guide get a chance to appear.
        MindMapUtils.showSwitchStyleGuide(this, new AnswerPopup(this), viewStyleChange, this::onGuideCheckPassed);
    }

    private void onGuideCheckPassed() {
        showGuideView();
    }

    private void initNoteButton() {
        // The note button is hidden unless the caller passed true, but its listener is attached
        // either way.
        boolean showNote = getIntent().getBooleanExtra(EXTRA_SHOW_NOTE, false);
        findViewById(R.id.viewNote).setVisibility(showNote ? View.VISIBLE : View.GONE);
        findViewById(R.id.viewNote).setOnClickListener(this::onNoteClick);
    }

    /**
     * Opens the note editor fragment for the current node over android.R.id.content. The early
     * return still reports the click to the tracker, so every click is logged once.
     */
    private void onNoteClick(View v) {
        if (currentMindNode == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // 展示笔记 编辑页
        FragmentNavigator.showFragment(getSupportFragmentManager(),
                ZJMindNoteFragment.newInstance(courseKey, currentMindNode.getId(), null), android.R.id.content, 0, false);
        StatLogger.logEvent(100150322);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void registerNoteReceiver() {
        // The receiver is created once and reused. Each "note_add" broadcast marks the node with
        // the broadcast's mindId across all roots, then refreshes the catalogue if it has been
        // built.
        if (noteAddReceiver == null) {
            noteAddReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String mindId = intent.getStringExtra("mindId");
                    if (mindTree != null) {
                        MindMapUtils.markHasNote(mindTree.examPointTrees, mindId);
                        if (treeAdapter != null) {
                            treeAdapter.notifyDataSetChanged();
                        }
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter("note_add");
        LocalBroadcastManager.getInstance(this).registerReceiver(noteAddReceiver, intentFilter);
    }

    /**
     * Pairs with registerNoteReceiver and runs from onDestroy. Without it the local broadcast
     * manager would keep a reference to this activity.
     */
    private void unregisterNoteReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(noteAddReceiver);
    }

    private void showGuideView() {
        // The guide appears at most once across launches, because the preference flag is set right
        // after inflating. Since toggling the style also calls this, the first switch into graph
        // mode can show it.
        if (PreferenceUtils.getValue("sp_name_zhaojiao", "sp_zj_key_mindmap_guide", false)) {
            return;
        }
        if (portraitMode) {
            return;
        }
        ViewStub vs = findViewById(R.id.viewGuide);
        // ViewStub.inflate works only once. The flag written below makes this method return early
        // afterwards, so inflate is never reached a second time.
        final View guidView = vs.inflate();
        guidView.setOnClickListener(v -> hideGuideOnClick(guidView, v));
        PreferenceUtils.putValue("sp_name_zhaojiao", "sp_zj_key_mindmap_guide", true);
    }

    /**
     * Hides the inflated guide instead of removing it, then reports the click.
     */
    private static void hideGuideOnClick(View guidView, View v) {
        guidView.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The first map loaded is the one MindMapUtils.findFirstMindMapNode resolves from the current
     * node, which is not necessarily the node itself.
     */
    private void initData() {
        // The map loaded is the one found from the current node by getMindMapSimple. Without a
        // node nothing is requested and only the empty views remain.
        if (currentMindNode != null) {
            ZJMindMapSimpleBean mindMapBean = getMindMapSimple(currentMindNode);
            viewModel.loadMindMap(mindMapBean.id);
        }
        // Fetches the avatar URL on the io scheduler. The emitter is never used, so the only
        // effect is the avatarUrl field that sharing and saving read later.
        disposable = Observable.create(this::loadPicUrls).subscribeOn(Schedulers.io()).subscribe();
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            nickname = user.getNickname();
        }
        // Falls back to the default nickname when there is no user or the user's nickname is
        // empty.
        if (StringUtils.isEmpty(nickname)) {
            nickname = UserManager.getInstance().getDefaultNickname();
        }
    }

    /**
     * Runs on an io thread, so the portrait lookup may block without stalling the UI.
     */
    private void loadPicUrls(ObservableEmitter<String> emitter) throws Exception {
        this.avatarUrl = PortraitManager.getInstance().getPortraitUrl(true);
    }

    /**
     * Returns the mindMapBean of the node that findFirstMindMapNode resolves from the given node,
     * or null when none is resolved.
     */
    private ZJMindMapSimpleBean getMindMapSimple(ZJMindTreeBean.ZJMindTreeBeanEve node) {
        ZJMindTreeBean.ZJMindTreeBeanEve mindNode = MindMapUtils.findFirstMindMapNode(node);
        return mindNode == null ? null : mindNode.mindMapBean;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reattaches the graph view's keyboard listener each time the window regains focus.
            viewMindView.attachKeyboardListener();
        }
    }

    private void initListeners() {
        // Map results drive handleMindData. Every top-bar view shares the single onClick
        // dispatcher.
        viewModel.mindDatas.observe(this, this::handleMindData);
        viewBack.setOnClickListener(this);
        viewTitleMind.setOnClickListener(this);
        viewPre.setOnClickListener(this);
        viewNext.setOnClickListener(this);
        viewDir.setOnClickListener(this);
        viewStyleChange.setOnClickListener(this);
        viewMore.setOnClickListener(this);
        viewModel.pcLinks.observe(this, new Observer<Resource2<ZJPCLinkBean>>() {
            @Override
            public void onChanged(Resource2<ZJPCLinkBean> resource) {
                handlePcLink(resource);
            }

            // Start shows loading and Error only dismisses it. Success stores the link, copies it
            // to the clipboard and may then open the link-share popup.
            public void handlePcLink(Resource2<ZJPCLinkBean> resource) {
                if (resource.status == Status.Start) {
                    getDialogManager().showLoading(ZJMindMapActivity.this, "");
                } else if (resource.status == Status.Error) {
                    getDialogManager().dismissLoading();
                } else if (resource.status == Status.Success) {
                    getDialogManager().dismissLoading();
                    shareLink = resource.data.link;
                    copyLink(shareLink);
                    if (getLifecycle().getCurrentState() != Lifecycle.State.STARTED) {
                        showPcLinkShare();
                    }
                }
            }
        });
        viewMindView.setUploadUserAnswerInterface(new MindMapView.UploadUserAnswerInterface() {
            @Override
            public void uploadAnswer(int nodeId, String answer) {
                // The graph view supplies the node id and the typed answer. They are saved against
                // the current map's id, and the outcome arrives through the blankFill observer.
                viewModel.submitBlankFill(currentMindNode.mindMapBean.id, nodeId, answer);
                StatLogger.logEvent(60010822);
            }
        });
        viewModel.blankFill.observe(this, new Observer<Resource2<JsonElement>>() {
            @Override
            public void onChanged(Resource2<JsonElement> resource) {
                handleSaveResult(resource);
            }

            public void handleSaveResult(Resource2<JsonElement> resource) {
                // Only terminal states change the UI, either dismissing loading and toasting
                // success or failure. Start is ignored.
                if (resource.status != Status.Start) {
                    if (resource.status == Status.Error) {
                        getDialogManager().dismissLoading();
                        ToastUtils.showShort("保存失败");
                    } else if (resource.status == Status.Success) {
                        getDialogManager().dismissLoading();
                        ToastUtils.showShort("保存成功");
                    }
                }
            }
        });
    }

    /**
     * Mirrors the other observers for Start and Error. Success stores both the graph bean and the
     * portrait tree, then applies them now or defers them.
     */
    private void handleMindData(Resource2<ZJMindDatasBean> resource) {
        if (resource.status == Status.Start) {
            getDialogManager().showLoading(ZJMindMapActivity.this, "");
        } else if (resource.status == Status.Error) {
            getDialogManager().dismissLoading();
        } else if (resource.status == Status.Success) {
            getDialogManager().dismissLoading();
            mindBean = resource.data.mindBean;
            StatLogger.logEvent(60010811);
            portraitTree = resource.data.mindPortraitTreeBean;
            // Cleared so that onResume applies the new data if the activity is not resumed right
            // now.
            mindLoaded = false;
            viewTitleMind.setText(currentMindNode.getName());
            // Views are fed only while the activity is resumed. Otherwise the result stays in
            // mindBean and portraitTree until onResume applies it.
            if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                applyMindData();
            }
        }
    }

    private void applyMindData() {
        viewMindView.setDatas(mindBean, true);
        List<ZJMindPortraitTreeBean> list = new ArrayList<>();
        // The portrait view takes a list, so the single loaded tree is wrapped in a one-element
        // list.
        list.add(portraitTree);
        viewPortraitMind.setDatas(list);
        mindLoaded = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies data that arrived while paused. A non-null mindBean means at least one load has
        // succeeded.
        if (!mindLoaded && mindBean != null) {
            applyMindData();
        }
    }

    /**
     * The node and tree go into the process-wide MindMapHolder, so a later start() call overwrites
     * them. A non-empty qrCodeUrl replaces the QR code that would otherwise be fetched for sharing
     * and saving.
     */
    public static void start(Context context, ZJMindTreeBean.ZJMindTreeBeanEve currentMindNode,
            ZJMindTreeBean mindTree, String key, String courseKey,
            boolean showNoteGuide, boolean showPdfGuide, String qrCodeUrl) {
        Intent intent = new Intent(context, ZJMindMapActivity.class);
        MindMapHolder.getInstance().selectedNode = currentMindNode;
        MindMapHolder.getInstance().tree = mindTree;
        intent.putExtra(EXTRA_INITIAL_MIND_TREE, key);
        intent.putExtra(EXTRA_COURSE_KEY, courseKey);
        intent.putExtra(EXTRA_SHOW_NOTE, showNoteGuide);
        intent.putExtra(EXTRA_SHOW_PDF, showPdfGuide);
        intent.putExtra(EXTRA_DEFAULT_QRCODE_KEY, qrCodeUrl);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Paths that return early report the click themselves, and the rest fall through to the
        // tracker call at the end, so each click is reported exactly once.
        if (v.getId() == R.id.viewBack) {
            finish();
            StatLogger.logEvent(60010812);
        } else if (v.getId() == R.id.viewLink) {
            if (currentMindNode == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The link loads asynchronously. The pcLinks observer copies it and shows the share
            // popup.
            viewModel.loadPcLink(currentMindNode.mindMapBean.id);
            String modelType = getModeName();
            EventPropertyBuilder.obtain().put("current_page", "tc_mindmap")
                    .put("tc_mindmapmode", modelType)
                    .track("tc_mindmap_copylink");
        } else if (v.getId() == R.id.viewDir) {
            showCatalogue();
            SensorsTracker.setElementContent(v, "tc_mindmap_list");
        } else if (v.getId() == R.id.viewNext) {
            if (currentMindNode == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            ZJMindTreeBean.ZJMindTreeBeanEve nextNode;
            // Next needs the parent, its children and its mindMaps. The previous-button branch
            // checks only the parent and its children.
            if (currentMindNode.parent == null || currentMindNode.parent.children == null
                    || currentMindNode.parent.mindMaps == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            nextNode = findNextMind();
            // When there is no later map, the catalogue opens so the user can pick another point.
            if (nextNode == null) {
                // 已经是最后一个知识点，触发展开目录
                showCatalogue();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The same order is used for every move: set the node, request its map, recolour the
            // buttons, then mark the catalogue so its next opening expands the new node's
            // ancestors.
            setCurrentNode(nextNode);
            viewModel.loadMindMap(currentMindNode.mindMapBean.id);
            updateNavButtons();
            catalogueDirty = true;
            String modelType = getModeName();
            EventPropertyBuilder.obtain().put("current_page", "tc_mindmap")
                    .put("tc_mindmapmode", modelType)
                    .track("tc_mindmap_next");
        } else if (v.getId() == R.id.viewPre) {
            if (currentMindNode == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            ZJMindTreeBean.ZJMindTreeBeanEve preNode;
            if (currentMindNode.parent == null || currentMindNode.parent.children == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            preNode = findPreviousMind();
            if (preNode == null) {
                // 已经是第一个知识点
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            setCurrentNode(preNode);
            viewModel.loadMindMap(currentMindNode.mindMapBean.id);
            updateNavButtons();
            catalogueDirty = true;
            String modelType = getModeName();
            EventPropertyBuilder.obtain().put("current_page", "tc_mindmap")
                    .put("tc_mindmapmode", modelType)
                    .track("tc_mindmap_pre");
        } else if (v.getId() == R.id.viewShare) {
            if (currentMindNode == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            showShareDialog();
            String modelType = getModeName();
            EventPropertyBuilder.obtain().put("current_page", "tc_mindmap")
                    .put("tc_mindmapmode", modelType)
                    .track("tc_mindmap_sharemap");
        } else if (v.getId() == R.id.viewLocalSave) {
            if (currentMindNode == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            String modelType = getModeName();
            EventPropertyBuilder.obtain().put("current_page", "tc_mindmap")
                    .put("tc_mindmapmode", modelType)
                    .track("tc_mindmap_download");
            // Requests storage write permission. The result goes to onPermissionResult through the
            // stored callback.
            PermissionRequester requester = new PermissionRequester(this);
            permissionCallback = granted -> onPermissionResult(requester, granted);
            requester.request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                    .subscribe(permissionCallback);
        } else if (v.getId() == R.id.viewStyleChange) {
            // Flips the mode, switchMode persists it, and showGuideView may show the one-time
            // guide on entering graph mode.
            portraitMode = !portraitMode;
            switchMode(portraitMode);
            showGuideView();
            String modelType = getModeName();
            EventPropertyBuilder.obtain().put("current_page", "tc_mindmap")
                    .put("tc_mindmapmode", modelType)
                    .track("tc_mindmap_chmod");
        } else if (v.getId() == R.id.viewMore) {
            showMorePopup();
            String modelType = getModeName();
            EventPropertyBuilder.obtain().put("current_page", "tc_mindmap")
                    .put("tc_mindmapmode", modelType)
                    .track("tc_mindmap_more");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onPermissionResult(PermissionRequester requester, Boolean granted) throws Exception {
        // A grant saves the image. A denial shows a non-cancelable dialog whose positive button
        // requests again with the same callback, so another denial returns here; the negative
        // button does nothing.
        if (granted) {
            saveMindImage();
        } else {
            new AlertDialog.Builder(this)
                    .dialogManager(getDialogManager())
                    .message("此功能需要允许读取sd卡权限")
                    .cancelable(false)
                    .positiveText("申请权限").negativeText("退出")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            requester.request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                                    .subscribe(permissionCallback);
                        }

                        @Override
                        public void onNegative() {
                        }
                    }).build().show();
        }
    }

    private String getModeName() {
        // The analytics mode name comes from the graph view's visibility, not from portraitMode.
        return viewMindView.getVisibility() == View.VISIBLE ? "导图模式" : "列表模式";
    }

    private void switchMode(boolean portrait) {
        // Exactly one of the two views is visible. The chosen style is persisted for the next
        // launch.
        if (portrait) {
            viewMindView.setVisibility(View.GONE);
            viewPortraitMind.setVisibility(View.VISIBLE);
        } else {
            viewMindView.setVisibility(View.VISIBLE);
            viewPortraitMind.setVisibility(View.GONE);
        }
        MindMapUtils.setMindStyle(portrait);
    }

    /**
     * Walks up from the current node. At each level it scans the earlier siblings, nearest first,
     * and takes the first sibling subtree where findLastMindMapNode finds a mind node. For example,
     * with the node at index 2, it tries children 1 and then 0; if neither has one, it moves to
     * the parent's own index in the grandparent and repeats. It returns null once the root has
     * been passed.
     */
    private ZJMindTreeBean.ZJMindTreeBeanEve findPreviousMind() {
        // The search starts from the node's own index in its parent. The labelled break leaves
        // parent pointing at the matching sibling subtree, and climbing past the root leaves
        // parent null.
        int currentIndex = currentMindNode.indexInParent;
        ZJMindTreeBean.ZJMindTreeBeanEve parent = currentMindNode.parent;
        out:
        while (parent != null) {
            if (parent.children != null) {
                for (int i = currentIndex - 1; i >= 0; i--) {
                    ZJMindTreeBean.ZJMindTreeBeanEve mindNode = MindMapUtils.findLastMindMapNode(parent.getChildren().get(i));
                    if (mindNode != null) {
                        parent = parent.children.get(i);
                        break out;
                    }
                }
            }
            // After a level is exhausted, the search moves up. The ancestor's own index becomes
            // the bound, so only siblings before that ancestor are scanned next.
            currentIndex = parent.indexInParent;
            parent = parent.parent;
        }
        if (parent != null) {
            // The subtree was chosen because findLastMindMapNode found a node in it, so resolving
            // it again with the same call returns that node.
            return resolvePrev(parent);
        } else {
            return null;
        }
    }

    /**
     * Mirror of findPreviousMind that scans later siblings, nearest first, using
     * findFirstMindMapNode. For example, with the node at index 1 of 4 children it tries children
     * 2 and then 3, then moves up to the parent's index in the grandparent.
     */
    private ZJMindTreeBean.ZJMindTreeBeanEve findNextMind() {
        int currentIndex = currentMindNode.indexInParent;
        ZJMindTreeBean.ZJMindTreeBeanEve parent = currentMindNode.parent;
        out:
        while (parent != null) {
            if (parent.children != null) {
                for (int i = currentIndex + 1; i < parent.children.size(); i++) {
                    ZJMindTreeBean.ZJMindTreeBeanEve mindNode = MindMapUtils.findFirstMindMapNode(parent.getChildren().get(i));
                    if (mindNode != null) {
                        parent = parent.children.get(i);
                        break out;
                    }
                }
            }
            // Climbs one level, so the next scan starts just after the ancestor's position in its
            // own parent.
            currentIndex = parent.indexInParent;
            parent = parent.parent;
        }
        if (parent != null) {
            // Returns the first mind node of the sibling subtree found above. It is non-null
            // because the same call qualified that subtree.
            return resolveNext(parent);
        } else {
            return null;
        }
    }

    private ZJMindTreeBean.ZJMindTreeBeanEve resolveNext(ZJMindTreeBean.ZJMindTreeBeanEve parent) {
        return MindMapUtils.findFirstMindMapNode(parent);
    }

    private ZJMindTreeBean.ZJMindTreeBeanEve resolvePrev(ZJMindTreeBean.ZJMindTreeBeanEve parent) {
        return MindMapUtils.findLastMindMapNode(parent);
    }

    /**
     * Puts the link on the clipboard as a labelled plain-text clip.
     */
    private void copyLink(String shareLink) {
        ClipboardManager systemService = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData label = ClipData.newPlainText("思维导图链接", shareLink);
        systemService.setPrimaryClip(label);
    }

    private void saveMindImage() {
        // The QR URL is obtained on the io scheduler and the share bitmap is built from mindBean,
        // the QR code, the avatar and the nickname. The result is handled on the main thread.
        getQrCodeUrl(7)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<Bitmap>>() {
                    @Override
                    public ObservableSource<Bitmap> apply(String qrCode) throws Exception {
                        return MindMapShareView.createShareBitmap(ZJMindMapActivity.this, mindBean, qrCode,
                                avatarUrl, nickname);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> {
                    // Runs when the chain is subscribed, on the calling thread, so loading appears
                    // before any background work starts.
                    getDialogManager().showLoading(this, "");
                })
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        getDialogManager().dismissLoading();
                        // saveBitmapToGallery returns false for a null bitmap or a failed insert,
                        // and both cases show the failure toast.
                        if (saveBitmapToGallery(getSelf(), bitmap)) {
                            ToastUtils.showShort("保存成功");
                        } else {
                            ToastUtils.showShort("保存失败");
                        }
                    }
                }, this::onSaveError);
    }

    /**
     * Any error from the QR fetch or the bitmap rendering ends here, with a failure toast and
     * loading dismissed.
     */
    private void onSaveError(Throwable throwable) throws Exception {
        ToastUtils.showShort("保存失败");
        getDialogManager().dismissLoading();
        throwable.printStackTrace();
    }

    protected Observable<String> getQrCodeUrl(int type) {
        // A non-empty QR URL passed to start() wins. Otherwise the code URL is fetched from ZJApi
        // for the given type.
        String defaultQrCodeUrl = getIntent().getStringExtra(EXTRA_DEFAULT_QRCODE_KEY);
        if (EmptyUtils.isNotEmpty(defaultQrCodeUrl)) {
            return Observable.just(defaultQrCodeUrl);
        }
        return ZJApi.getInstance().getQrCode(type, 0L).map(this::extractCodeUrl);
    }

    /**
     * Reads codeUrl straight from the response data. Any exception thrown here becomes an error in
     * the stream.
     */
    private String extractCodeUrl(BaseRsp<QrCodeBean> rsp) throws Exception {
        return rsp.getData().codeUrl;
    }

    public boolean saveBitmapToGallery(FbActivity activity, Bitmap bitmap) {
        // The timestamp keeps file titles distinct between saves.
        final String filename = "MindMap_" + System.currentTimeMillis();
        if (bitmap != null) {
            activity.getLifecycleDelegate().showDialog(ImageUtils.SavingImageDialog.class);
            try {
                // MediaStore.Images.Media.insertImage returns the new image's URI string, or null
                // on failure, so only a non-empty result counts as saved.
                String imageUrl = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, filename, null);
                return !TextUtils.isEmpty(imageUrl);
            } catch (Exception e) {
                ErrorLogger.logError("ImageUtils", "insertImage failed", e);
            } finally {
                // The saving dialog is dismissed in finally, so it closes on success, on failure
                // and after a logged exception alike.
                activity.getLifecycleDelegate().dismissDialog(ImageUtils.SavingImageDialog.class);
            }
        }
        return false;
    }

    /**
     * 更多弹窗
     */
    private void showMorePopup() {
        // Built once and reused. Share, link and save route into onClick, and the PDF entries are
        // shown only when the intent asked for them.
        if (morePopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.zjmind_item_more, viewRoot, false);
            morePopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Together with outside-touchable, setting a background lets a touch outside dismiss
            // the popup on older platform releases.
            morePopup.setBackgroundDrawable(new BitmapDrawable());
            morePopup.setOutsideTouchable(true);
            morePopup.setFocusable(true);
            viewShare = view.findViewById(R.id.viewShare);
            viewShare.setOnClickListener(this);
            viewLink = view.findViewById(R.id.viewLink);
            viewLink.setOnClickListener(this);
            viewLocalSave = view.findViewById(R.id.viewLocalSave);
            viewLocalSave.setOnClickListener(this);
            boolean showPdf = getIntent().getBooleanExtra(EXTRA_SHOW_PDF, false);
            new ViewHelper(view).setVisibility(R.id.viewPdf, showPdf ? View.VISIBLE : View.GONE)
                    .setVisibility(R.id.viewPdfIcon, showPdf ? View.VISIBLE : View.GONE)
                    .setVisibility(R.id.viewPdfTxt, showPdf ? View.VISIBLE : View.GONE)
                    .setOnClickListener(R.id.viewPdf, this::openPdf);
        }
        // Guards against showing the popup again while it is already visible.
        if (!morePopup.isShowing()) {
            morePopup.showAsDropDown(viewMore, 0, 0);
        }
    }

    private void openPdf(View view) {
        // Opens the "/pdf/view" route with the view model's PDF URL for the current map id.
        // Without a node or map bean only the click is reported.
        if (currentMindNode != null && currentMindNode.mindMapBean != null) {
            RouteRequest.Builder builder = new RouteRequest.RouteRequestBuilder()
                    .setUrl("/pdf/view")
                    .putParam("enableShare", true)
                    .putParam("pdfUri", viewModel.getPdfUrl(currentMindNode.mindMapBean.id));
            Router.getInstance().open(ZJMindMapActivity.this, builder.build());
            StatLogger.logEvent(100150321);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 目录弹窗
     */
    private void showCatalogue() {
        // Built once. Its height is the root height plus the status bar, and clipping is disabled
        // so the popup can cover the status bar area from the top.
        if (catalogPopup == null) {
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.zjmind_map_catalogue_popup, viewRoot, false);
            catalogPopup = new PopupWindow(
                    view, ViewGroup.LayoutParams.MATCH_PARENT,
                    viewRoot.getHeight() + StatusBarUtils.getStatusBarHeight(this), true);
            catalogPopup.setBackgroundDrawable(new BitmapDrawable());
            catalogPopup.setClippingEnabled(false);
            catalogPopup.setOutsideTouchable(true);
            view.findViewById(R.id.viewClose).setOnClickListener(this::hideCatalogue);
            TreeViewList viewCatalogue = view.findViewById(R.id.viewCatalogue);
            if (treeAdapter == null) {
                treeAdapter = new ZJMindTreeAdapter(this, 2);
                // Every expand or collapse saves the adapter's state under mindTreeKey, so the
                // catalogue reopens the same way.
                treeAdapter.setExpandListener(new BaseTreeAdapter.TreeNodeListener() {
                    @Override
                    public void onCollapse(int id) {
                        TreeStateCache.save(mindTreeKey, treeAdapter);
                    }

                    @Override
                    public void onExpand(int id) {
                        TreeStateCache.save(mindTreeKey, treeAdapter);
                    }
                });
                treeAdapter.itemClickListener = new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, Object item, View view) {
                        selectMindNode(position, (ZJMindTreeBean.ZJMindTreeBeanEve) item, view);
                    }

                    // Follows the prev/next sequence, but also sets the adapter's highlight
                    // directly and leaves catalogueDirty untouched, because the catalogue already
                    // shows the chosen item.
                    private void selectMindNode(int position,
                            ZJMindTreeBean.ZJMindTreeBeanEve item, View view) {
                        ZJMindTreeBean.ZJMindTreeBeanEve toSelect;
                        // Clicking a catalogue item selects the mind node findFirstMindMapNode
                        // resolves from that item, not necessarily the item itself.
                        toSelect = MindMapUtils.findFirstMindMapNode(item);
                        setCurrentNode(toSelect);
                        // Uses the resolved node's map id, not the clicked item's.
                        viewModel.loadMindMap(toSelect.mindMapBean.id);
                        updateNavButtons();
                        treeAdapter.selectedId = toSelect.mindMapBean.id;
                        treeAdapter.notifyDataSetChanged();
                        catalogPopup.dismiss();
                        String modelType = getModeName();
                        EventPropertyBuilder.obtain().put("current_page", "tc_mindmap")
                                .put("tc_mindmapmode", modelType)
                                .track("tc_mindmap_list_map");
                    }
                };
            }
            viewCatalogue.setAdapter(treeAdapter);
            // Tree data is given to the adapter only when the popup is first built. Later openings
            // just refresh it.
            if (mindTree != null) {
                treeAdapter.setData(mindTree.examPointTrees, mindTreeKey);
                treeAdapter.notifyDataSetChanged();
            }
        }
        // The popup is built before this check, but it is not shown when there is no current node.
        if (currentMindNode == null) {
            ToastUtils.showShort("数据异常，请退出重试");
            return;
        }
        if (catalogueDirty) {
            // expandAncestors checks catalogueDirty itself, so the flag must stay true until after
            // the call. Otherwise only the highlighted id is refreshed.
            treeAdapter.selectedId = currentMindNode.mindMapBean.id;
            expandAncestors();
            catalogueDirty = false;
        } else {
            treeAdapter.selectedId = currentMindNode.mindMapBean.id;
            treeAdapter.notifyDataSetChanged();
        }
        // The adapter is refreshed again after the popup is shown, so the list redraws with the
        // highlight in place.
        if (!catalogPopup.isShowing()) {
            catalogPopup.showAtLocation(viewRoot, Gravity.TOP, 0, 0);
            if (treeAdapter!=null) {
                treeAdapter.notifyDataSetChanged();
            }
        }
    }

    private void hideCatalogue(View v) {
        // Dismisses the catalogue without changing the selection, then reports the click.
        catalogPopup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private ZJMindTreeBean.ZJMindTreeBeanEve findCurrentNode() {
        // Scans the adapter's data map for the first entry whose map id equals the current node's.
        // It returns null when the map is null or has no match, and the match may be a different
        // object from currentMindNode.
        Map<Integer, ZJMindTreeBean.ZJMindTreeBeanEve> dataMap = treeAdapter.getDataMap();
        if (dataMap == null) {
            return null;
        }
        ZJMindTreeBean.ZJMindTreeBeanEve result = null;
        for (Map.Entry<Integer, ZJMindTreeBean.ZJMindTreeBeanEve> entry
                : treeAdapter.getDataMap().entrySet()) {
            if (entry.getValue().mindMapBean != null &&
                    entry.getValue().mindMapBean.id.equals(currentMindNode.mindMapBean.id)) {
                result = entry.getValue();
                break;
            }
        }
        return result;
    }

    private void expandAncestors() {
        // Collects ids from the matched catalogue node up to its root and passes them to
        // restoreExpanded, which opens the path to the current map. If no match is found, nothing
        // changes.
        if (catalogueDirty) {
            HashSet<String> ids = new HashSet<>();
            ZJMindTreeBean.ZJMindTreeBeanEve currentNode = findCurrentNode();
            while (currentNode != null) {
                ids.add(currentNode.getId());
                currentNode = currentNode.parent;
            }
            if (ids.size() > 0) {
                treeAdapter.restoreExpanded(ids);
            }
        }
    }

    private void showShareDialog() {
        int channels[];
        // The channel list depends on whether a course key was given, and the else branch puts an
        // extra channel first. The dialog width is the display width.
        if (EmptyUtils.isNotEmpty(courseKey)) {
            channels = new int[]{0, 1, 2, 3, 4};
        } else {
            channels = new int[]{5, 0, 1, 2, 3, 4};
        }
        new BaseShareDialog(this, getDialogManager(), null, channels, getDisplaySize().x) {
            @Override
            public Observable<ShareInfo> loadShareInfo(int channel) {
                StatLogger.logEvent(60010818, "分享途径", ShareChannels.channelNames.get(channel));
                // Each channel fetches a QR URL and renders a share image into a string with
                // createShareString. The ShareInfo carries only that image URL.
                return getQrCodeUrl(3).flatMap(new Function<String, ObservableSource<ShareInfo>>() {
                    @Override
                    public ObservableSource<ShareInfo> apply(String qrCode) throws Exception {
                        return MindMapShareView.createShareString(ZJMindMapActivity.this, mindBean, qrCode,
                                avatarUrl, nickname).map(new Function<String, ShareInfo>() {
                            @Override
                            public ShareInfo apply(String imageUrl) throws Exception {
                                ShareInfo info = new ShareInfo();
                                info.setImageUrl(imageUrl);
                                return info;
                            }
                        });
                    }
                });
            }
        }.show2(true);
        StatLogger.logEvent(60010817);
    }

    /**
     * pc链路分享
     */
    private void showPcLinkShare() {
        // Built once. Both share buttons build their ShareInfo at click time, so they always embed
        // the latest shareLink.
        if (pcLinkPopup == null) {
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.zjmind_pclink_share_pop, viewRoot, false);
            pcLinkPopup = new PopupWindow(
                    view, ViewGroup.LayoutParams.MATCH_PARENT,
                    viewRoot.getHeight() + StatusBarUtils.getStatusBarHeight(this), true);
            pcLinkPopup.setBackgroundDrawable(new BitmapDrawable());
            pcLinkPopup.setClippingEnabled(false);
            pcLinkPopup.setOutsideTouchable(true);
            view.findViewById(R.id.viewClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pcLinkPopup.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            view.findViewById(R.id.viewWx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatLogger.logEvent(60010814);
                    ShareInfo info = new ShareInfo();
                    info.setTitle("复制链接在电脑浏览器中打开，即可在电脑中编辑该思维导图:" + shareLink);
                    info.setDescription("思维导图");
                    // The forwarding callback keeps the channel-1 UI callbacks and also dismisses
                    // this popup when sharing throws.
                    ShareChannels.createChannel(1,
                            new ShareChannel.ShareInfoSource() {

                                @Override
                                public ShareInfo getShareInfo() throws Exception {
                                    return info;
                                }
                            }).startShare(new ForwardingShareCallback(createShareCallback(1)) {

                                @Override
                                public void onException(Throwable error) {
                                    super.onException(error);
                                    pcLinkPopup.dismiss();
                                }
                            }, 1, null);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            view.findViewById(R.id.viewQQ).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatLogger.logEvent(60010815);
                    ShareInfo info = new ShareInfo();
                    info.setTitle("复制链接在电脑浏览器中打开，即可在电脑中编辑该思维导图:" + shareLink);
                    info.setDescription("思维导图");
                    // Unlike the other button, this one also sets the link as the jump URL.
                    info.setJumpUrl(shareLink);
                    ShareChannels.createChannel(2,
                            new ShareChannel.ShareInfoSource() {
                                @Override
                                public ShareInfo getShareInfo() throws Exception {
                                    return info;
                                }
                            }).startShare(new ForwardingShareCallback(createShareCallback(2)) {
                                @Override
                                public void onException(Throwable error) {
                                    super.onException(error);
                                    pcLinkPopup.dismiss();
                                }
                            }, 2, null);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (!pcLinkPopup.isShowing()) {
            pcLinkPopup.showAtLocation(viewRoot, Gravity.TOP, 0, 0);
        }
    }

    private void updateNavButtons() {
        // Both buttons are reset to grey first. Each is then coloured only if a neighbouring map
        // exists, which costs one full search in each direction.
        viewPre.setTextColor(getResources().getColor(R.color.zjkpxx_9FA6B4));
        viewPre.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zjmind_icon_pre_gray, 0, 0, 0);
        viewNext.setTextColor(getResources().getColor(R.color.zjkpxx_9FA6B4));
        viewNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zjmind_icon_next_gray, 0);
        // Same precondition as the next button. Without a parent holding children and mindMaps,
        // both stay grey.
        if (currentMindNode == null
                || currentMindNode.parent == null
                || currentMindNode.parent.children == null
                || currentMindNode.parent.mindMaps == null) {
            return;
        }
        ZJMindTreeBean.ZJMindTreeBeanEve preNode = findPreviousMind(), nextNode = findNextMind();
        if (preNode != null) {
            viewPre.setTextColor(getResources().getColor(R.color.zjcommon_3c7cfc));
            viewPre.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zjmind_icon_pre, 0, 0, 0);
        }
        if (nextNode != null) {
            viewNext.setTextColor(getResources().getColor(R.color.zjcommon_3c7cfc));
            viewNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zjmind_icon_next, 0);
        }
    }

    private void setCurrentNode(ZJMindTreeBean.ZJMindTreeBeanEve node) {
        // Always change the node through here, so examPointIndex stays in step with
        // currentMindNode.
        currentMindNode = node;
        examPointIndex = findRootIndex(currentMindNode, mindTree);
    }

    protected ShareChannel.ShareCallback createShareCallback(int type) {
        // Every event is forwarded to ShareManager's shared callback, and screen feedback is added
        // on top. A status change shows loading, while info loaded, unavailable and exception
        // dismiss it.
        return new ForwardingShareCallback(ShareManager.getCallback()) {
            @Override
            public void onStatus(int operation, String path) {
                super.onStatus(operation, path);
                getDialogManager().showLoading(ZJMindMapActivity.this, "");
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                getDialogManager().dismissLoading();
                Context context = getContext();
                String msg;
                // The type picks the not-installed message. Types 0 and 1 share one message, 2 and
                // 3 share another, 4 has its own, and any other value gets a generic one.
                switch (type) {
                    case 0:
                    case 1:
                        msg = "微信未安装或版本太低";
                        break;
                    case 2:
                    case 3:
                        msg = "QQ未安装或版本太低";
                        break;
                    case 4:
                        msg = "微博未安装或版本太低";
                        break;
                    default:
                        msg = "应用未安装或版本太低";
                        break;
                }
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                getDialogManager().dismissLoading();
                ToastUtils.showShort("分享失败");
            }

            @Override
            public void onInfoLoaded(ShareInfo info) {
                super.onInfoLoaded(info);
                getDialogManager().dismissLoading();
            }

            @Override
            public void onSuccess(ShareInfo info) {
                super.onSuccess(info);
                Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(ShareInfo info) {
                super.onCancel(info);
                Toast.makeText(getContext(), "分享取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(ShareInfo info, Throwable throwable) {
                super.onFailure(info, throwable);
                Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
            }

            private Context getContext() {
                return ZJMindMapActivity.this;
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses popups that are still showing, stops the avatar load and unregisters the note
        // receiver, so none of them outlive the activity.
        if (pcLinkPopup != null && pcLinkPopup.isShowing()) {
            pcLinkPopup.dismiss();
        }
        if (catalogPopup != null && catalogPopup.isShowing()) {
            catalogPopup.dismiss();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        unregisterNoteReceiver();
    }

    private Point getDisplaySize() {
        Point point = new Point();
        // Fills the point with the default display's size in pixels. showShareDialog uses its
        // width.
        getWindowManager().getDefaultDisplay().getSize(point);
        return point;
    }

    /**
     * Climbs to the root and returns that root's index in tree.examPointTrees, compared by
     * identity. For example, a node whose root is the third entry gives 2. Null input or a root
     * not in the list gives 0, which cannot be told apart from the first root.
     */
    public static int findRootIndex(ZJMindTreeBean.ZJMindTreeBeanEve node, ZJMindTreeBean tree) {
        if (tree == null || node == null) {
            return 0;
        }
        while (node.parent != null) {
            node = node.parent;
        }
        for (int i = 0; i < tree.examPointTrees.size(); i++) {
            if (tree.examPointTrees.get(i) == node) {
                return i;
            }
        }
        return 0;
    }
}
