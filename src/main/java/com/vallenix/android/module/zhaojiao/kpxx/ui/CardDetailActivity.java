/*
 * Shows one recite book: a header with title, learner count, section count, cover and progress
 * bar, followed by its card list, a popup wheel for setting a daily target, study start and image
 * sharing with a QR code. onCreate runs initRecyclerView, then loadCardDetail, which creates
 * viewModel and bookDetail's observer, then initListeners, which needs both viewModel and
 * cardAdapter. bookDetail stays null until the first successful load, and every study and share
 * path checks it. A study request on a book without a daily target sets pendingStudyAfterSetting
 * and opens the popup; the commit observer then starts the study, and the start observer opens
 * CardPractiseActivity. The detail is reloaded on onRestart and on a matching activity result, and
 * a CardFinishEvent on RxBus closes the screen.
 */
package com.vallenix.android.module.zhaojiao.kpxx.ui;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.zhaojiao.kpxx.R;
import com.vallenix.android.module.zhaojiao.kpxx.R2;
import com.vallenix.android.module.zhaojiao.kpxx.data.CardBookDetailBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.CardContentBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.CardShareBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.UserBookStudyBean;
import com.vallenix.android.module.zhaojiao.kpxx.widget.CardShareView;
import com.vallenix.android.zhaojiao.common.share.QrCodeBean;
import com.vallenix.android.zhaojiao.common.utils.Status;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.ImageOptions;
import unnamed.EventTracker;
import unnamed.ShareChannels;
import unnamed.CardDetailAdapter;
import unnamed.SchedulePagerAdapter;
import unnamed.CardFinishEvent;
import unnamed.CardBookViewModel;
import unnamed.ShareChannelDialog;
import unnamed.OnItemClickListener;
import unnamed.TaskReporter;
import unnamed.Resource2;
import unnamed.RxBus;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import unnamed.ConstraintSetBuilder;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ImageLoader;

public class CardDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key shared by launch and loadCardDetail; onActivityResult also reads a result
     * extra under it.
     */
    public static String reciteBookIdKey = "reciteBookId";

    @BindView(R2.id.viewRoot)
    protected ViewGroup viewRoot;
    @BindView(R2.id.view_back_left)
    protected View viewBackLeft;
    @BindView(R2.id.viewCards)
    protected RecyclerView viewCards;
    @BindView(R2.id.viewIntro)
    protected TextView viewIntro;
    @BindView(R2.id.viewIntroAll)
    protected TextView viewIntroAll;
    @BindView(R2.id.viewShowAll)
    protected TextView viewShowAll;
    @BindView(R2.id.viewContent)
    protected ConstraintLayout viewContent;
    @BindView(R2.id.viewStudy)
    protected View viewStudy;
    @BindView(R2.id.viewSetting)
    protected View viewSetting;
    @BindView(R2.id.view_share)
    protected View view_share;
    @BindView(R2.id.viewTitle)
    protected TextView viewCardName;
    @BindView(R2.id.viewStudyPersons)
    protected TextView viewStudyPersons;
    @BindView(R2.id.viewTotal)
    protected TextView viewTotal;
    @BindView(R2.id.viewCover)
    protected ImageView viewCover;
    @BindView(R2.id.viewCurrentPro)
    protected TextView viewCurrentPro;
    @BindView(R2.id.viewTotalCards)
    protected TextView viewTotalCards;
    @BindView(R2.id.viewFinishProgress)
    protected ProgressBar viewFinishProgress;


    /**
     * Snapshot of viewContent's constraints, taken only when the intro exceeds two lines; onClick
     * edits and reapplies it to expand the intro.
     */
    protected ConstraintSetBuilder constraintSet = new ConstraintSetBuilder();
    /**
     * The popup and its views are created together on the first showSchedulePopup call and reused
     * afterwards.
     */
    protected PopupWindow popupWindow;
    protected View popupTopView;
    protected View popupStoreView;
    protected WheelView scheduleWheel;
    protected SchedulePagerAdapter scheduleAdapter;

    /**
     * Copied from bookDetail.totalCount on each load; it sets how many values the daily-target
     * wheel offers.
     */
    protected int totalCardCount;
    /**
     * Caps the wheel's preselected value: the wheel starts at min(totalCardCount, pageSize).
     */
    protected int pageSize = 10;
    /**
     * Set when study is requested before a daily target exists; the commit observer consumes it
     * and then starts the study.
     */
    public boolean pendingStudyAfterSetting = false;
    /**
     * Index into bookDetail.cardExts of the card to study; it is set by card taps and by the study
     * button's search for studyStartCardId.
     */
    public int currentCardIndex;

    protected long bookId;
    protected CardDetailAdapter cardAdapter;
    protected ImageOptions imageLoader;

    protected Disposable subscription;
    public CardBookViewModel viewModel;
    public CardBookDetailBean bookDetail;
    protected String cardTitle;

    @Override
    public int getLayoutResId() {
        return R.layout.zjkpxx_card_detail_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRecyclerView();
        loadCardDetail();
        initListeners();
    }

    protected void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        viewCards.setLayoutManager(layoutManager);
        cardAdapter = new CardDetailAdapter();
        viewCards.setAdapter(cardAdapter);

        viewCards.setNestedScrollingEnabled(false);
        // Cover images are centre-cropped and then given rounded corners of 12.
        RoundedCorners pageSize = new RoundedCorners(12);
        imageLoader = ImageOptions.withTransform(new MultiTransformation<>(new CenterCrop(), pageSize));
    }

    protected void loadCardDetail() {
        viewModel = createViewModel();
        // Missing extra gives 0, which is still passed to loadBookDetail.
        bookId = getIntent().getLongExtra(reciteBookIdKey, 0);
        viewModel.loadBookDetail(bookId);
        viewModel.bookDetailLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object resource) {
                onBookDetail((Resource2<CardBookDetailBean>) resource);
            }

            public void onBookDetail(Resource2<CardBookDetailBean> resource) {
                if (resource.status == Status.Start) {
                    getDialogManager().showProgress(CardDetailActivity.this, "");
                } else if (resource.status == Status.Error) {
                    getDialogManager().dismissProgress();
                } else if (resource.status == Status.Success) {
                    getDialogManager().dismissProgress();
                    bookDetail = resource.data;
                    // A success without data ends here after the dialog is dismissed, so the
                    // header and list keep their previous content.
                    if (bookDetail == null) {
                        return;
                    }
                    cardAdapter.lastPosition = bookDetail.passCount;
                    // Clearing before adding makes the reloads from onRestart and onActivityResult
                    // replace the list instead of duplicating it.
                    cardAdapter.items.clear();
                    cardAdapter.items.addAll(bookDetail.cardExts);
                    cardAdapter.notifyDataSetChanged();
                    viewIntro.setText(bookDetail.reciteBook.descrip);
                    viewIntroAll.setText(bookDetail.reciteBook.descrip);
                    // line count is only known after layout
                    viewIntro.post(() -> {
                        updateShowAllVisibility();
                    });
                    viewCardName.setText(bookDetail.reciteBook.title);
                    // Counts above 1000 are shown in thousands with one decimal, for example 1520
                    // becomes "1.5k人"; exactly 1000 is still shown as "1000人".
                    if (bookDetail.reciteBook.reciteCount > 1000) {
                        float thousand = bookDetail.reciteBook.reciteCount / (float) 1000;
                        viewStudyPersons.setText(String.format("%.1f", thousand) + "k人");
                    } else {
                        viewStudyPersons.setText(bookDetail.reciteBook.reciteCount + "人");
                    }
                    viewTotal.setText(bookDetail.reciteBook.pageCount + "节");
                    (ImageLoader.with(viewCover).load(bookDetail.reciteBook.banner).apply(imageLoader)
                            .placeholder(R.drawable.blank_image)).into(viewCover);
                    viewCurrentPro.setText(String.valueOf(bookDetail.passCount));
                    viewTotalCards.setText("/" + bookDetail.totalCount);
                    // A zero total would divide by zero, so an empty book shows a full bar;
                    // otherwise integer division truncates, for example 7 of 30 gives 23.
                    if (bookDetail.totalCount == 0) {
                        viewFinishProgress.setProgress(100);
                    } else {
                        viewFinishProgress.setProgress(bookDetail.passCount * 100 / bookDetail.totalCount);
                    }
                    totalCardCount = bookDetail.totalCount;
                    // Refreshes the wheel with the new count if the popup was already built;
                    // otherwise only totalCardCount is kept for later.
                    updateSchedule();
                }
            }

            private void updateShowAllVisibility() {
                // Valid here because it runs in the post callback after the intro was laid out; a
                // longer intro shows the "show all" control and snapshots the constraints that
                // onClick later edits.
                if (viewIntro.getLineCount() > 2) {
                    viewShowAll.setVisibility(View.VISIBLE);
                    constraintSet.clone(viewContent);
                } else {
                    viewShowAll.setVisibility(View.GONE);
                }
            }
        });
    }

    protected CardBookViewModel createViewModel() {
        return ViewModelProviders.of(this).get(CardBookViewModel.class);
    }

    protected void openPractise(List<CardContentBean> cards, long reciteBookId, float todayStudyRate, int cardIndex) {
        CardPractiseActivity.launch(this, cards, reciteBookId, todayStudyRate, cardIndex);
    }

    /**
     * Each call refreshes the wheel values from totalCardCount, even when the popup is reused. The
     * popup is shown only if it is not already showing, and the negative y offset lines its top up
     * with the top of the back button instead of its bottom.
     */
    public void showSchedulePopup() {
        if (popupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            final View contentView = inflater.inflate(R.layout.zjkpxx_day_schedule_set_popup_item, viewRoot, false);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);

            popupTopView = contentView.findViewById(R.id.viewTop);
            // Tapping the top area closes the popup without committing a target.
            popupTopView.setOnClickListener(this::onPopupTopClicked);

            popupStoreView = contentView.findViewById(R.id.viewStore);
            popupStoreView.setOnClickListener(this::onScheduleConfirmed);

            scheduleWheel = contentView.findViewById(R.id.viewSchedule);
            WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
            style.h = 0.4f;
            style.e = getResources().getColor(R.color.zjkpxx_3C464F);
            style.d = getResources().getColor(R.color.zjkpxx_333333);
            style.f = 18;
            style.g = 21;
            style.b = getResources().getColor(R.color.zjkpxx_e5e5e5);
            style.c = 1;
            scheduleWheel.setStyle(style);
            scheduleWheel.setSkin(WheelView.Skin.Holo);
            scheduleAdapter = new SchedulePagerAdapter();
            scheduleWheel.setWheelAdapter(scheduleAdapter);
        }
        updateSchedule();
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(viewBackLeft, 0, -viewBackLeft.getHeight());
        }
    }

    private void onPopupTopClicked(View view) {
        popupWindow.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The wheel holds the values 1..totalCardCount, so the selected item is the daily target
     * itself; the outcome is handled by the commitResultLiveData observer in initListeners.
     */
    private void onScheduleConfirmed(View view) {
        popupWindow.dismiss();
        int schedule = (int) scheduleWheel.getSelectionItem();
        viewModel.commitDailyTarget(bookDetail.reciteBook.id, schedule);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Offers every value from 1 to totalCardCount. For example, 7 cards give 1..7 with index 6
     * (value 7) preselected, and 25 cards give 1..25 with index 9 (value 10) preselected.
     */
    protected void updateSchedule() {
        List<Integer> schedules = new ArrayList<>();

        int selectedIndex;
        if (totalCardCount < pageSize) {
            for (int i = 0; i < totalCardCount; i++) {
                schedules.add(i + 1);
            }
            selectedIndex = totalCardCount - 1;
        } else {
            for (int i = 0; i < totalCardCount; i++) {
                schedules.add(i + 1);
            }
            selectedIndex = pageSize - 1;
        }
        // The wheel exists only after the popup has been opened once; before that only the count
        // is stored.
        if (scheduleWheel != null) {
            scheduleAdapter.totalDays = totalCardCount;
            scheduleWheel.setWheelData(schedules);
            scheduleWheel.setSelection(selectedIndex);
        }
    }

    protected void initListeners() {
        viewBackLeft.setOnClickListener(this);
        viewShowAll.setOnClickListener(this);
        viewStudy.setOnClickListener(this);
        viewSetting.setOnClickListener(this);
        view_share.setOnClickListener(this);

        viewModel.commitResultLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object resource) {
                onCommitResult((Resource2<JsonElement>) resource);
            }

            public void onCommitResult(Resource2<JsonElement> resource) {
                if (resource.status == Status.Start) {
                    getDialogManager().showProgress(CardDetailActivity.this, "");
                } else if (resource.status == Status.Error) {
                    getDialogManager().dismissProgress();
                    ToastUtils.showShort("设置失败");
                } else if (resource.status == Status.Success) {
                    getDialogManager().dismissProgress();
                    ToastUtils.showShort("设置成功，请开始学习");
                    // The flag is cleared before the study starts, so later target changes made
                    // from the settings button do not start a study again.
                    if (pendingStudyAfterSetting && bookDetail != null) {
                        pendingStudyAfterSetting = false;
                        if (bookDetail.cardExts.size() != 0) {
                            // Starts with the card chosen before the popup opened, identified by
                            // its id from cardExts.
                            viewModel.startCardStudy(bookDetail.reciteBook.id, bookDetail.cardExts.get(currentCardIndex).id);
                        }
                    }
                }
            }
        });

        cardAdapter.itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data, View view) {
                onCardClick(position, (CardContentBean) data, view);
            }

            // Records the tapped row first, so both the direct path and the path through the popup
            // and commit start the same card.
            public void onCardClick(int index, CardContentBean card, View title) {
                currentCardIndex = index;
                if (bookDetail != null) {
                    if (bookDetail.dailyExamCount == 0) {
                        pendingStudyAfterSetting = true;
                        showSchedulePopup();
                    } else {
                        if (bookDetail.cardExts.size() != 0) {
                            viewModel.startCardStudy(bookDetail.reciteBook.id, bookDetail.cardExts.get(currentCardIndex).id);
                        }
                    }
                }
            }
        };
        viewModel.startStudyLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object resource) {
                onStudyStart((Resource2<UserBookStudyBean>) resource);
            }

            public void onStudyStart(Resource2<UserBookStudyBean> resource) {
                if (resource.status == Status.Start) {
                    getDialogManager().showProgress(CardDetailActivity.this, "");
                } else if (resource.status == Status.Error) {
                    getDialogManager().dismissProgress();
                    ToastUtils.showShort("开始失败");
                } else if (resource.status == Status.Success) {
                    getDialogManager().dismissProgress();
                    if (bookDetail != null) {
                        // Passes the whole card list, the book id, today's study rate from the
                        // response and the chosen index to the practice screen.
                        openPractise(bookDetail.cardExts, bookDetail.reciteBook.id, resource.data.userPracticeStat.todayStudyRate, currentCardIndex);
                    } else {
                        ToastUtils.showShort("开始失败");
                    }
                }
            }
        });
        // Any CardFinishEvent posted on the bus closes this screen; the subscription is disposed
        // in onDestroy.
        subscription = RxBus.getInstance().toFlowable(CardFinishEvent.class).subscribe(this::onFinishEvent);
        viewModel.qrCodeLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onQrCode((Resource2<QrCodeBean>) o);
            }

            public void onQrCode(Resource2<QrCodeBean> o) {
                if (o.status == Status.Start) {
                    getDialogManager().showProgress(CardDetailActivity.this, "");
                } else if (o.status == Status.Error) {
                    getDialogManager().dismissProgress();
                } else if (o.status == Status.Success) {
                    getDialogManager().dismissProgress();
                    // Sharing waits for the QR code: the share button only requests it, and the
                    // image is built here with type 4 and the returned URL.
                    shareCard(4, o.data.codeUrl);
                }
            }
        });
    }

    private void onFinishEvent(CardFinishEvent event) throws Exception {
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads every time the activity comes back to the foreground, so progress and the card
        // list reflect work done in the practice screen.
        viewModel.loadBookDetail(bookId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK and data triggers a reload with the book id from the
        // result, falling back to the current id.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            bookId = data.getIntExtra(reciteBookIdKey, (int) bookId);
            viewModel.loadBookDetail(bookId);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_back_left) {
            finish();
        } else if (v.getId() == R.id.viewShowAll) {
            // anchor the top of viewMiddle1 to the bottom of the full intro
            constraintSet.connect(R.id.viewMiddle1, 3, R.id.viewIntroAll, 4);
            constraintSet.applyTo(viewContent);
            viewIntro.setVisibility(View.GONE);
            viewShowAll.setVisibility(View.GONE);
            viewIntroAll.setVisibility(View.VISIBLE);
            // Logs the expand action with the book id as its parameter.
            EventTracker.logEvent(60010323, "书籍id", bookDetail.reciteBook.id);
        } else if (v.getId() == R.id.viewStudy) {
            if (bookDetail != null) {
                if (bookDetail.dailyExamCount == 0) {
                    pendingStudyAfterSetting = true;
                    showSchedulePopup();
                } else {
                    // Looks for the card whose id equals studyStartCardId; if none matches,
                    // currentCardIndex keeps its previous value, which starts at 0.
                    for (int i = 0; i < bookDetail.cardExts.size(); i++) {
                        if (bookDetail.cardExts.get(i).id == bookDetail.studyStartCardId) {
                            currentCardIndex = i;
                            break;
                        }
                    }

                    // An empty card list starts nothing, so get(currentCardIndex) is not reached.
                    if (bookDetail.cardExts.size() != 0) {
                        viewModel.startCardStudy(bookDetail.reciteBook.id, bookDetail.cardExts.get(currentCardIndex).id);
                    }
                }
            }
        } else if (v.getId() == R.id.viewSetting) {
            if (bookDetail != null) {
                // The settings button always opens the popup, but marks study as pending only when
                // no daily target exists yet.
                if (bookDetail.dailyExamCount == 0) {
                    pendingStudyAfterSetting = true;
                }
                showSchedulePopup();
            }
        } else if (v.getId() == R.id.view_share) {
            // Only requests the QR code; the share dialog is opened by the qrCodeLiveData
            // observer.
            if (bookDetail != null && bookDetail.reciteBook != null) {
                viewModel.loadQrCode(bookDetail.reciteBook.id);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the channel dialog with the channel array shown. Once a channel is chosen, it fills a
     * CardShareBean from bookDetail plus the QR URL and type, and renders it through
     * CardShareView.buildShareString into the image URL. It then emits one ShareInfo and reports
     * task 1009.
     */
    protected void shareCard(int type, String qrCode) {
        new ShareChannelDialog(this, getDialogManager(), null,
                new int[]{0, 1, 2, 3, 4}, 1) {
            @Override
            protected Observable<ShareInfo> fetchShareInfo(int channel) {
                return Observable.create(new ObservableOnSubscribe<ShareInfo>() {
                    @Override
                    public void subscribe(ObservableEmitter<ShareInfo> emitter) throws Exception {
                        // Logs the chosen channel by the name that ShareChannels maps it to.
                        EventTracker.logEvent(60010322, "分享方式", ShareChannels.channelNames.get(channel));
                        CardShareBean cardShareBean = new CardShareBean();
                        cardShareBean.title = bookDetail.reciteBook.title;
                        cardShareBean.courseNums = bookDetail.reciteBook.pageCount;
                        cardShareBean.persons = bookDetail.reciteBook.reciteCount;
                        cardShareBean.coverUrl = bookDetail.reciteBook.banner;
                        cardShareBean.qrCodeUrl = qrCode;
                        cardShareBean.type = type;

                        ShareInfo shareInfo = new ShareInfo();
                        shareInfo.setImageUrl(CardShareView.buildShareString(CardDetailActivity.this, cardShareBean));

                        emitter.onNext(shareInfo);
                        TaskReporter.reportTask3(1009);
                    }
                });
            }
        }.show2(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the bus subscription so a later CardFinishEvent does not reach a destroyed
        // activity.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        // Clearing the store calls onCleared on this activity's view models.
        getViewModelStore().clear();
    }

    public static void launch(Context context, long cardBookId) {
        Intent intent = new Intent(context, CardDetailActivity.class);
        intent.putExtra(reciteBookIdKey, cardBookId);
        // Unlike AllStudyCardsActivity.launch, no intent flags are added, so each call stacks a
        // new instance.
        context.startActivity(intent);
    }
}
