/*
 * Shows a book's PDF with pen strokes and reacts live to a connected smart pen. onCreate and
 * onNewIntent load the book through BookViewModel, by pen page id or by book id. reloadBook then
 * opens the PDF renderer, the view scrolls to the requested page, and pen sync restarts after
 * three seconds. Real-time points for this book go to the view model, while points for another
 * book stop sync and open that book's route once, guarded by pageJumpPending. The ALL/NOTE toggle
 * picks the page list the PdfView shows, and the index label follows the centred page.
 */
package com.vallenix.android.smartpen.book.detail;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dalrilor.bpen.model.PointData;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.pdf.PdfView;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.smartpen.book.R;
import com.vallenix.android.smartpen.data.Book;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.ApiResult;
import unnamed.BitmapPool;
import unnamed.BlueDelegateAdapter;
import unnamed.BookNavDialog;
import unnamed.BookViewModel;
import unnamed.CollectionUtils2;
import unnamed.DimenUtils;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.MuPdfLib;
import unnamed.PdfPageAdapter;
import unnamed.BookPdfPageViewHolder;
import unnamed.PenConnectionManager;
import unnamed.PenManager;
import unnamed.PenSettingsPopup;
import unnamed.PenRepository;
import unnamed.PenSyncManager;
import unnamed.Router;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ViewUtils;

public class BookDetailActivity extends BaseActivity {

    /**
     * Chosen by the toggle in onModeSwitchClick, which treats a null mode as ALL. reloadBook sets
     * ALL again for each loaded book.
     */
    public enum Mode {
        ALL,
        NOTE
    }

    /**
     * These are route values. A positive smartpenPageId, with paperType, makes the load look the
     * book up by pen page; otherwise bookId is used. After a pen-page load, bookId and pageIndex
     * are derived from the loaded book.
     */
    @PathVariable
    long bookId;
    @PathVariable
    int paperType;
    @PathVariable
    long smartpenPageId;
    @RequestParam
    int pageIndex;

    @BindView(R.id.title_bar_back_img)
    View backView;
    @BindView(R.id.note_switch_bg)
    TextView modeSwitchView;
    @BindView(R.id.note_switch_group)
    View modeSwitchGroup;
    @BindView(R.id.note_switch_all)
    TextView modeSwitchAllView;
    @BindView(R.id.note_switch_note)
    TextView modeSwitchNoteView;
    @BindView(R.id.note_switch_focus)
    View modeSwitchFocusView;
    @BindView(R.id.title_bar_config)
    View configView;
    @BindView(R.id.title_bar_menu)
    View menuView;
    @BindView(R.id.pdf_view)
    PdfView pdfView;
    @BindView(R.id.pdf_index)
    TextView indexView;

    /**
     * Opened per book in reloadBook, closed before being replaced and again in onDestroy. It stays
     * null until the first successful load.
     */
    MuPdfLib.PdfRenderer pdfRenderer;
    /**
     * Shared by every BookPdfPageViewHolder the adapter creates, and cleared in onDestroy.
     */
    private BitmapPool pointCache = new BitmapPool();
    BookViewModel viewModel;
    BlueDelegateAdapter realTimePointListener;
    BlueDelegateAdapter bluetoothListener;
    /**
     * Set by bluetoothListener on a disconnect. From then on, onResume starts PenConnectionManager
     * and onPause stops it.
     */
    boolean bluetoothDisconnected;
    /**
     * Stops repeated route opens while points from another book keep arriving. reloadBook clears
     * it, and so does a failed load of the new book.
     */
    boolean pageJumpPending;

    @Override
    public int getLayoutResId() {
        return R.layout.smartpen_book_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders scopes the view model to this activity, so it outlives configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(BookViewModel.class);

        // Cancelling the progress dialog finishes the activity, since there is nothing to show
        // before the book loads. The load that follows runs on IoScheduler and reports on
        // MainScheduler.
        getDialogManager().showCancelableProgress(this, "", new AlertDialog.ButtonListener() {
            @Override
            public void onCancel() {
                finish();
            }
        });
        (smartpenPageId > 0 ?
                        viewModel.loadBookPage(smartpenPageId, paperType) :
                        viewModel.loadBook(bookId))
                .subscribeOn(IoScheduler.instance())
                .observeOn(MainScheduler.instance())
                .subscribe(new ApiObserverNew<ApiResult>(this) {

                    @Override
                    public void onData(ApiResult data) {
                        // A failed result is turned into an error so that handleError's finish
                        // path runs.
                        if (data.isFailure()) {
                            handleError(new ApiRspContentException(0, ""));
                            return;
                        }

                        // A zero bookId means the route named a pen page, so the book id comes
                        // from the view model and the page offset is derived. For example, pen
                        // page 1012 in a book starting at 1000 gives pageIndex 12.
                        if (bookId == 0) {
                            bookId = viewModel.book.id;
                            pageIndex = (int) (smartpenPageId - viewModel.book.startSmartpenPageId);
                        }
                        // The page is added to the view model before indexOfPage turns it into the
                        // position to scroll to.
                        viewModel.addVisiblePage(pageIndex);
                        // Listeners are wired only here, after the first successful load.
                        // onNewIntent skips this so the pen delegates are not added twice.
                        initListeners();
                        reloadBook();
                        pdfView.scrollToPage(viewModel.indexOfPage(pageIndex));
                        getDialogManager().dismissProgress();

                        // Sync starts three seconds after the book is shown, once per successful
                        // load.
                        pdfView.postDelayed(() -> startSync(), 3000L);
                    }

                    private void startSync() {
                        PenSyncManager.getInstance().startSync();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Any failure, including a failed result, ends the activity.
                        super.handleError(e);
                        finish();
                    }
                });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The previous route values are kept so a failed load can restore them. The fields are
        // zeroed before injection so that values the new intent lacks, such as an old
        // smartpenPageId, cannot steer the load.
        long oldBookId = bookId;
        int oldPageIndex = pageIndex;
        long oldSmartpenPageId = smartpenPageId;
        int oldPaperType = paperType;
        bookId = 0;
        pageIndex = 0;
        smartpenPageId = 0;
        paperType = 0;
        Router.getInstance().injectBundle(intent.getExtras(), this);
        getDialogManager().dismissAll();
        getDialogManager().showProgress(this, "");
        (smartpenPageId > 0 ?
                        viewModel.loadBookPage(smartpenPageId, paperType) :
                        viewModel.loadBook(bookId))
                .subscribeOn(IoScheduler.instance())
                .observeOn(MainScheduler.instance())
                .subscribe(new ApiObserverNew<ApiResult>(this) {

                    @Override
                    public void onData(ApiResult data) {
                        if (data.isFailure()) {
                            handleError(new ApiRspContentException(0, ""));
                            return;
                        }

                        if (bookId == 0) {
                            bookId = viewModel.book.id;
                            pageIndex = (int) (smartpenPageId - viewModel.book.startSmartpenPageId);
                        }
                        viewModel.addVisiblePage(pageIndex);
                        // initListeners is not called here: the delegates and observers from the
                        // first load stay registered and now act on the new book.
                        reloadBook();
                        pdfView.scrollToPage(viewModel.indexOfPage(pageIndex));
                        getDialogManager().dismissProgress();

                        // Restarts sync, which the real-time handler stopped before opening the
                        // new route.
                        pdfView.postDelayed(() -> startSync(), 3000L);
                    }

                    private void startSync() {
                        PenSyncManager.getInstance().startSync();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // On failure the old book stays on screen, so its route values are
                        // restored. The jump guard is cleared so another foreign point can retry,
                        // and the stopped sync is restarted.
                        super.handleError(e);
                        bookId = oldBookId;
                        pageIndex = oldPageIndex;
                        smartpenPageId = oldSmartpenPageId;
                        paperType = oldPaperType;
                        pageJumpPending = false;

                        PenSyncManager.getInstance().startSync();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This activity drives PenConnectionManager only after a disconnect has been seen,
        // starting it here and stopping it in onPause.
        if (bluetoothDisconnected) {
            PenConnectionManager.getInstance().start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bluetoothDisconnected) {
            PenConnectionManager.getInstance().stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The delegates exist only if initListeners ran, so both are null when the first load
        // failed.
        if (realTimePointListener != null) {
            PenManager.getInstance().removeDelegate(realTimePointListener);
        }
        if (bluetoothListener != null) {
            PenManager.getInstance().removeDelegate(bluetoothListener);
        }
        // Releases the cached bitmaps and the PDF renderer.
        pointCache.clear();
        if (pdfRenderer != null) {
            pdfRenderer.close();
        }
    }

    /**
     * Returns the current renderer, which is null before the first reloadBook.
     */
    public MuPdfLib.PdfRenderer getPageData() {
        return pdfRenderer;
    }

    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initListeners() {
        backView.setOnClickListener(v -> onBackClick(v));
        // Scrolling updates the page index label.
        pdfView.setPositionChangedListener((position, count) -> onPdfPageChanged(position, count));
        pdfView.setAdapter(new PdfPageAdapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each page view holder gets the view model and the shared bitmap pool.
                return new BookPdfPageViewHolder(parent, viewModel, pointCache);
            }
        });
        modeSwitchView.setOnClickListener(v -> onModeSwitchClick(v));
        configView.setOnClickListener(v -> onConfigClick(v));
        // The pen settings button appears only when a pen has been saved.
        ViewUtils.setVisible(configView, PenRepository.findLatestPen() != null);
        menuView.setOnClickListener(v -> onMenuClick(v));

        // A new visible page list replaces the PdfView's pages, and a selected note page scrolls
        // the view to it.
        viewModel.visiblePagesLiveData.observe(this, this::onPageListReady);

        viewModel.currentPageLiveData.observe(this, this::onNoteIndexSelected);

        realTimePointListener = new BlueDelegateAdapter() {
            @Override
            public void notifyRealTimePointData(List<PointData> noteList) {
                // Empty batches are dropped, and so are points that arrive before a book is
                // loaded.
                if (CollectionUtils2.isEmpty(noteList)) {
                    return;
                }

                if (viewModel.book == null) {
                    return;
                }

                // Only the first point's page and paper type decide where the whole batch goes.
                // This book's pages feed the view model, and another book's page opens its route
                // once.
                PointData pointData = noteList.get(0);
                if (viewModel.book.isMinePage(pointData.getPage_id(), pointData.getPaper_type())) {
                    viewModel.onPointsReceived(noteList);
                } else if (!pageJumpPending) {
                    pageJumpPending = true;
                    // Sync is stopped before navigating. onNewIntent restarts it on both success
                    // and failure.
                    PenSyncManager.getInstance().stopSync();
                    Router.getInstance().open(getSelf(),
                            String.format("/smartpen/book/view/%s/%s", pointData.getPage_id(), pointData.getPaper_type()));
                }
            }

            @Override
            public void notifyBatchPointData(List<PointData> pointDataList) {
                // Batch data goes to the view model without the book check that real-time points
                // get.
                viewModel.onPointsReceived(pointDataList);
            }
        };
        PenManager.getInstance().addDelegate(realTimePointListener);
        bluetoothListener = new BlueDelegateAdapter() {
            @Override
            public void didDisconnect(BluetoothDevice peripheral, int status, int newState) {
                bluetoothDisconnected = true;
                PenConnectionManager.getInstance().start();
            }
        };
        PenManager.getInstance().addDelegate(bluetoothListener);
    }

    private void onPdfPageChanged(int position, int count) {
        updateIndexView(position, count);
    }

    private void onModeSwitchClick(View v) {
        // Toggles between ALL and NOTE. A null mode counts as ALL, so the first tap selects NOTE.
        Mode mode = viewModel.mode == null || Mode.ALL == viewModel.mode ? Mode.NOTE : Mode.ALL;
        viewModel.setMode(mode);
        updateModeSwitchView();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onConfigClick(View v) {
        new PenSettingsPopup(getBaseContext()).showAsDropDown(configView, 0, 0, Gravity.BOTTOM | Gravity.CENTER);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onMenuClick(View v) {
        // The navigation dialog scrolls through scrollToPage and reads the current page from
        // getCenterPage.
        new BookNavDialog(BookDetailActivity.this, getDialogManager(), null,
                page -> scrollToPage(page), () -> getCenterPage())
                .show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void scrollToPage(Integer page) {
        pdfView.scrollToPage(page);
    }

    private Integer getCenterPage() {
        return pdfView.getCenterPosition();
    }

    private void onPageListReady(List<Integer> pages) {
        // A new page list moves the centre page, so a label refresh is posted.
        pdfView.setPageList(pages);
        scheduleIndexUpdate();
    }

    private void onNoteIndexSelected(Integer note) {
        pdfView.scrollToPage(viewModel.indexOfPage(note));
    }

    /**
     * Resets the mode to ALL, swaps the renderer for the loaded book's document and picks the page
     * list. A notebook-type book, or NOTE mode, shows the note pages; anything else passes null.
     * It needs viewModel.book, and it ends by clearing pageJumpPending so points from another book
     * can trigger a jump again.
     */
    private void reloadBook() {
        viewModel.setMode(Mode.ALL);
        updateModeSwitchView();
        if (pdfRenderer != null) {
            // The old renderer is closed before the field is overwritten by the next document.
            pdfRenderer.close();
        }
        pdfRenderer = MuPdfLib.openDocument(BookViewModel.getBookDir(viewModel.book.id));
        pdfView.setData(pdfRenderer, false);

        boolean isNoteBook = viewModel.book.isNoteType() ||
                viewModel.mode == Mode.NOTE;
        if (isNoteBook) {
            pdfView.setPageList(viewModel.notePagesLiveData.getValue());
        } else {
            pdfView.setPageList(null);
        }
        scheduleIndexUpdate();
        pageJumpPending = false;
    }

    private void scheduleIndexUpdate() {
        // post runs the read on a later pass of the main thread, after the PdfView has taken its
        // new data.
        pdfView.post(() -> updateIndexFromCenter());
    }

    private void updateIndexFromCenter() {
        updateIndexView(pdfView.getCenterPosition(), pdfView.getPageCount());
    }

    /**
     * Shows a one-based index: position 4 of 20 reads 5/20, and a negative position reads as the
     * first page.
     */
    private void updateIndexView(int position, int count) {
        if (position < 0) {
            position = 0;
        }
        indexView.setText(String.format("%s/%s", (position + 1), count));
    }

    private void updateModeSwitchView() {
        // Notebook-type books hide the toggle entirely, and the focus view is left untouched.
        if (viewModel.book.type == Book.TYPE.TYPE_NOTEBOOK.type) {
            modeSwitchGroup.setVisibility(View.GONE);
            return;
        }

        // The focus view moves between the background's edges. It is pinned to the right edge in
        // ALL and to the left edge in NOTE, 2.5 dp in, with the opposite constraint unset. The
        // selected label turns black and the other gray.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) modeSwitchFocusView.getLayoutParams();
        int margin = DimenUtils.dp2px(2.5F);
        if (viewModel.mode == Mode.ALL) {
            modeSwitchAllView.setTextColor(getResources().getColor(R.color.fb_black));
            modeSwitchNoteView.setTextColor(getResources().getColor(R.color.fb_gray));
            lp.rightToRight = R.id.note_switch_bg;
            lp.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            lp.rightMargin = margin;
        } else {
            modeSwitchAllView.setTextColor(getResources().getColor(R.color.fb_gray));
            modeSwitchNoteView.setTextColor(getResources().getColor(R.color.fb_black));
            lp.leftToLeft = R.id.note_switch_bg;
            lp.rightToRight = ConstraintLayout.LayoutParams.UNSET;
            lp.leftMargin = margin;
        }
        // The layout params are set again so the constraint changes take effect.
        modeSwitchFocusView.setLayoutParams(lp);
        modeSwitchGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public String getPageId() {
        return "smartpen.note.detail";
    }
}
