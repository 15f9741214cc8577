/*
 * Hosts an EPUB reader screen. onCreate runs the subclass's legality check, fetches the user's
 * notes and then, only on a successful response, loads the book from the subclass's source on the
 * IO scheduler before rendering it on the main thread. Once the book is shown, bindListeners wires
 * the reader view's callbacks for taps, text selection, underline and note taps, page changes and
 * loading, plus the top and bottom bars. The bottom bar either opens the chapter fragment or puts
 * one panel at a time into funcContainer (progress seek, brightness and theme, font size), and
 * refresh hides all of them again in fullscreen. Theme and font choices are kept in the
 * "business.ebook.pref" preferences, and reading progress is saved through the view model on
 * pause.
 */
package com.vallenix.android.ebook;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.epub.EpubView;
import com.vallenix.android.epub.EpubWebView;
import com.vallenix.android.epub.Note;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.theme.ThemePlugin;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import nl.siegmann.epublib.domain.Book;

import unnamed.BrightnessUtils;
import unnamed.DialogWindowUtils;
import unnamed.DimenUtils;
import unnamed.EbookDataSource;
import unnamed.EbookReaderView;
import unnamed.EbookViewModel;
import unnamed.EventTracker;
import unnamed.FragmentNavigator;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.NoteDetailDialog;
import unnamed.NoteEditDialog;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import unnamed.PreferenceUtils;
import unnamed.StorageComponents;
import unnamed.ViewBinder;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ViewUtils;
import unnamed.WindowUtils;

/**
 * Subclasses supply isCallLegal and createBookSource. Everything else here depends on the view
 * fields having been filled by EpubActivity_ViewBinding and on showBook having run.
 */
public abstract class EpubActivity extends BaseActivity implements EbookReaderView {
    /**
     * Theme indexes offered in the theme bar. Each one indexes EpubWebView.Config.themeColors and
     * is what gets stored as the "theme" preference. Index 3 also switches the app to its night
     * theme in onThemeSelected.
     */
    private static List<Integer> themeIndexes = new ArrayList<Integer>(){{
        add(0);
        add(1);
        add(2);
        add(3);
    }};

    /**
     * The annotated view fields are filled by EpubActivity_ViewBinding from
     * R.layout.ebook_activity and are set back to null by its unbind.
     */
    @BindView(R.id.root)
    ViewGroup rootView;
    @BindView(R.id.epub_title)
    TextView epubTitleView;
    @BindView(R.id.epub_page_num)
    TextView pageNumView;
    @BindView(R.id.epub_view)
    EpubView epubView;
    @BindView(R.id.top_bar)
    Group topBar;
    @BindView(R.id.back)
    View backView;
    @BindView(R.id.book_mark)
    ImageView bookMarkView;
    @BindView(R.id.bottom_bar)
    ViewGroup bottomBar;
    @BindView(R.id.bottom_bar_chapter)
    View barChapter;
    @BindView(R.id.bottom_bar_progress)
    View barProgress;
    @BindView(R.id.bottom_bar_brightness)
    View barBrightness;
    @BindView(R.id.bottom_bar_font)
    View barFont;
    @BindView(R.id.func_container)
    FrameLayout funcContainer;
    /**
     * Created in onCreate. The listeners query it for the book, notes, highlights and saved
     * progress.
     */
    EbookDataSource viewModel;
    /**
     * Assigned only in showBook, after the notes-then-book chain succeeds.
     */
    Book book;
    /**
     * A single helper per activity, so opening a new selection menu dismisses the previous one.
     */
    SelectMenuHelper selectMenuHelper;
    /**
     * Receives type 0 after the first chapter load and type 2, with the selection rect, after a
     * new note is saved. Every call is skipped while it is null.
     */
    private PopupActionListener popupListener;
    /**
     * Kept so that onDestroy can cancel the load chain if the activity closes before the chain
     * finishes.
     */
    private Disposable loadDisposable;

    /**
     * The type argument identifies the event: 0 after chapters load, 2 after a note is saved from
     * a selection.
     */
    public interface PopupActionListener {
        void onPopupAction(int type, Rect rect);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning early skips creating the view model and starting the load.
        if (!isCallLegal()) {
            ToastUtils.showLong(R.string.illegal_call);
            finish();
            return;
        }
        viewModel = createViewModel();
        selectMenuHelper = new SelectMenuHelper(this);
        // This loading dialog stays up until onNotesLoaded or onLoadError hides it.
        getDialogManager().showLoading(this, "");
        // Notes are fetched first, and the book source is subscribed only after a successful notes
        // response. Both steps run on the IO scheduler and the result arrives on the main thread.
        // Any error, including a failed notes response, ends in onLoadError, which closes the
        // screen.
        loadDisposable = viewModel.fetchNotes()
                .flatMap(rsp -> loadBookOnSuccess(rsp))
                .subscribeOn(IoScheduler.getScheduler())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(book -> showBook(book), err -> onLoadError(err));
    }

    /**
     * Turns an unsuccessful notes response into an ApiException, so the chain goes to onLoadError
     * instead of loading the book.
     */
    private ObservableSource<Book> loadBookOnSuccess(BaseRsp rsp) throws Exception {
        if (!rsp.isSuccess()) {
            throw new ApiException();
        }
        return createBookSource();
    }

    /**
     * The saved theme (default 0) and font type (default 1) are used as indexes into
     * Config.themeColors and Config.fontScales. The root background gets the same theme color as
     * the pages. Listeners are bound before the reader view receives the book.
     */
    private void showBook(Book book) throws Exception {
        this.book = book;
        viewModel.setBook(book);
        EpubWebView.Config config = new EpubWebView.Config();
        final int theme = PreferenceUtils.getValue("business.ebook.pref", "theme", 0);
        rootView.setBackgroundColor(
                EpubWebView.Config.themeColors.get(theme));
        config.theme = theme;
        final int fontSizeType = PreferenceUtils.getValue(
                "business.ebook.pref", "font", 1);
        config.fontScale = EpubWebView.Config.fontScales.get(fontSizeType);
        bindListeners(book);
        // The current notes list is handed to the view together with the book. loadChapters then
        // reports the resulting highlights back through onNotesLoaded.
        epubView.setBook(book, config, viewModel.getNotes().getValue());
        epubView.loadChapters(list -> onNotesLoaded(list));
    }

    /**
     * Runs after the chapters load. It hides the loading dialog, stores the highlights and then
     * seeks to this book's saved progress.
     */
    private void onNotesLoaded(List list) {
        getDialogManager().hideLoading();
        viewModel.setHighlights(list);
        epubView.seekToProgress(viewModel.getProgress(getBookId()));
        if (popupListener != null) {
            popupListener.onPopupAction(0, null);
        }
    }

    /**
     * Any loading failure is printed, shown as a toast and ends the activity.
     */
    private void onLoadError(Throwable err) throws Exception {
        getDialogManager().hideLoading();
        err.printStackTrace();
        ToastUtils.showLong(R.string.load_data_fail);
        finish();
    }

    /**
     * The factory is keyed by the book id. ViewModelProviders returns the same EbookViewModel
     * instance for this activity across configuration changes.
     */
    protected EbookDataSource createViewModel() {
        return ViewModelProviders.of(getSelf(),
                new EbookViewModel.EbookViewModelFactory(getBookId())).get(EbookViewModel.class);
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setTransparentStatusBar(getWindow());
        super.initStatusBar();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.ebook_activity;
    }

    @Override
    public boolean isNightThemeSupported() {
        return true;
    }

    /**
     * Saving is skipped when no book is set or when the progress reads exactly 0f, so a stored
     * position is not replaced by the start of the book.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (viewModel.getBook() != null && epubView.getCurrProgress() != 0f) {
            viewModel.saveProgress(getBookId(), epubView.getCurrProgress());
        }
    }

    @Override
    public void onDestroy() {
        // Disposing keeps the load chain from delivering a book or an error into a destroyed
        // activity.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Moves the reader to the node's href and TOC fragment id. No highlight is created here.
     */
    @Override
    public void addHighlight(EpubView.ChapterNode node) {
        epubView.jumpToHref(node.getHref2(), node.tocRef.getFragmentId());
    }

    /**
     * Seeks to the note's stored whole-book progress.
     */
    @Override
    public void showNoteDialog(Note note) {
        epubView.seekToProgress(note.progressInBook);
    }

    /**
     * The fullscreen flag hides the status bar. The bottom bar items are deselected, and both bars
     * and the panel container go GONE.
     */
    @Override
    public void refresh() {
        findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        clearBarSelection();
        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        funcContainer.setVisibility(View.GONE);
    }

    @Override
    public EbookDataSource getEbookData() {
        return viewModel;
    }

    /**
     * Must run after the book is available, because the title at the end is read from it.
     */
    private void bindListeners(Book book) {
        backView.setOnClickListener(view -> onBackClick(view));
        epubView.setListener(new EpubView.PageIndexListener() {
            @Override
            public void onHtmlClick2() {
                // Posting defers the toggle to a later main-thread message instead of running it
                // inside the tap callback.
                bottomBar.post(() -> toggleBars());
            }

            private void toggleBars() {
                // The bottom bar's visibility decides the outcome: if it is showing, refresh hides
                // everything; otherwise showBars shows the bars.
                if (DialogWindowUtils.isVisible(bottomBar)) {
                    refresh();
                } else {
                    showBars();
                }
            }

            @Override
            public void onSelectionChanged(EpubWebView webView, final EpubWebView.HighlightRange highlight,
                                        Rect rect) {
                // The menu is inflated against the web view that raised the selection, so that
                // view is stored first.
                selectMenuHelper.setWebView(webView);
                // Passing false makes the menu offer underlining. The first action saves an
                // underline note and the second opens the note editor for this selection.
                selectMenuHelper.showMenu(highlight, rect, false, () -> addUnderline(highlight, webView),
                        () -> showNewNoteDialog(highlight, webView, rect));
            }

            // Saves the selection as a note of type 2 with empty text, at the current chapter
            // index and progress. On success the reader's notes list is reloaded from the view
            // model and the selection is cleared. Errors fall to ApiObserver's default handling.
            private void addUnderline(EpubWebView.HighlightRange highlight, EpubWebView webView) {
                viewModel.addNote(2, getBookId(), epubView.getHrefIndex(),
                        highlight.start, epubView.getCurrProgress(), highlight.content, "")
                        .subscribeOn(IoScheduler.getScheduler())
                        .observeOn(MainScheduler.getScheduler())
                        .subscribe(new ApiObserver<Note>() {
                            @Override
                            public void onData(Note note) {
                                epubView.setNoteList(viewModel.getNotes().getValue());
                                webView.clearSelection2();
                            }

                            @Override
                            public void onApiException(ApiException e) {
                                super.onApiException(e);
                            }
                        });
            }

            // Builds an unsaved type-1 note with id 0 at the selection start and current progress.
            // The edit dialog does the saving. A save refreshes the reader's notes and clears the
            // selection, while a cancel only clears the selection.
            private void showNewNoteDialog(EpubWebView.HighlightRange highlight,
                                           EpubWebView webView, Rect rect) {
                Note note = new Note(0L, getBookId(), 1,
                        epubView.getHrefIndex(), highlight.start,
                        epubView.getCurrProgress(), highlight.content, "");
                showNoteEditDialog(note, new NoteEditDialog.NoteEditListener() {
                    @Override
                    public void onNoteSaved(Note note) {
                        epubView.setNoteList(viewModel.getNotes().getValue());
                        webView.clearSelection2();
                        if (popupListener != null) {
                            popupListener.onPopupAction(2, rect);
                        }
                    }

                    @Override
                    public void onCancel() {
                        webView.clearSelection2();
                    }
                });
            }

            // Passing true shows the cancel-underline option. Its action removes the highlight,
            // and the note action opens a blank editor.
            @Override
            public void onUnderlineTap(EpubWebView webView, String highlightId, final EpubWebView.HighlightRange highlight,
                                        Rect rect) {
                selectMenuHelper.setWebView(webView);
                selectMenuHelper.showMenu(highlight, rect, true,
                        () -> toggleHighlight(highlight, webView, highlightId), () -> openEmptyNote());
            }

            private void toggleHighlight(EpubWebView.HighlightRange highlight, EpubWebView webView,
                                         String highlightId) {
                // When a stored note matches, the highlight is removed only after the server
                // reports success. When none matches, only the on-page highlight is removed.
                Note note = viewModel.findNoteByPosition(epubView.getHrefIndex(), highlight.start, highlight.end);
                if (note != null) {
                    viewModel.removeNote(getBookId(), note.id)
                            .subscribeOn(IoScheduler.getScheduler())
                            .observeOn(MainScheduler.getScheduler())
                            .subscribe(new ApiObserver<Boolean>() {
                                @Override
                                public void onData(Boolean suc) {
                                    if (suc) {
                                        webView.removeHighlight2(highlightId);
                                    }
                                }
                            });
                } else {
                    webView.removeHighlight2(highlightId);
                }
            }

            // The editor opens with a default Note and no listener, so this screen does not react
            // when that note is saved or cancelled.
            private void openEmptyNote() {
                showEmptyNote(new Note());
            }

            // The stored note is found by chapter index and character range, and may be null. The
            // on-page note mark is removed only after the detail dialog reports a deletion.
            @Override
            public void onNoteTap(EpubWebView webView, String highlightId,
                                  EpubWebView.HighlightRange highlight, Rect rect) {
                Note note = viewModel.findNoteByPosition(epubView.getHrefIndex(), highlight.start, highlight.end);
                showNoteDetailDialog(note, new NoteDetailDialog.NoteDetailListener() {
                    @Override
                    public void onNoteDeleted(Note note) {
                        webView.removeNote(highlightId);
                        EventTracker.logEvent(50011163, new Object[0]);
                    }
                });
            }

            @Override
            public void onPageIndexChanged(int index) {
                // The index is zero-based and displayed one-based, so index 4 shows "5". The
                // bookmark icon switches to delete when a note exists at the current chapter index
                // and progress.
                pageNumView.setText("" + (index + 1));
                Note bookmark = viewModel.findNoteByProgress(
                        epubView.getHrefIndex(), epubView.getCurrProgress());
                bookMarkView.setImageResource(bookmark == null ?
                        R.drawable.ebook_bookmark_add : R.drawable.ebook_bookmark_delete);
            }

            @Override
            public void onLoadingStart() {
                getDialogManager().showLoading(getSelf(), "");
            }

            @Override
            public void onLoadingEnd() {
                getDialogManager().hideLoading();
            }
        });
        // The bar buttons are bound here, after the book is known, because their panels read the
        // reader's state.
        bookMarkView.setOnClickListener(view -> onBookmarkClick(view));
        barChapter.setOnClickListener(view -> onChapterClick(view));
        barProgress.setOnClickListener(view -> onProgressClick(view));
        barBrightness.setOnClickListener(view -> onBrightnessClick(view));
        barFont.setOnClickListener(view -> onFontClick(view));

        epubTitleView.setText(book.getTitle());
    }

    /**
     * Goes straight to the base back handling and then records the click for auto-tracking.
     */
    private void onBackClick(View view) {
        super.onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The same lookup as in onPageIndexChanged decides the action. An existing bookmark is
     * removed; otherwise a type-3 note is added with start 0, empty content and the current
     * chapter's title as its last argument. Errors are only printed.
     */
    private void onBookmarkClick(View view) {
        Note bookmark = viewModel.findNoteByProgress(
                epubView.getHrefIndex(), epubView.getCurrProgress());
        if (bookmark != null) {
            viewModel
                    .removeNote(bookmark.bookId, bookmark.id)
                    .subscribeOn(IoScheduler.getScheduler())
                    .observeOn(MainScheduler.getScheduler())
                    .subscribe(suc -> onBookmarkDeleted(suc), err -> err.printStackTrace());
        } else {
            viewModel.addNote(3, getBookId(),
                    epubView.getHrefIndex(), 0, epubView.getCurrProgress(),
                    "", epubView.getCurrChapter().tocRef.getTitle())
                    .subscribeOn(IoScheduler.getScheduler())
                    .observeOn(MainScheduler.getScheduler())
                    .subscribe(note -> onBookmarkAdded(note), err -> err.printStackTrace());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The icon and toast change only when the server reports true.
     */
    private void onBookmarkDeleted(Boolean suc) throws Exception {
        if (suc) {
            bookMarkView.setImageResource(R.drawable.ebook_bookmark_add);
            ToastUtils.showShort(R.string.ebook_delete_bookmark_suc);
        }
    }

    private void onBookmarkAdded(Note note) throws Exception {
        bookMarkView.setImageResource(R.drawable.ebook_bookmark_delete);
        ToastUtils.showShort(R.string.ebook_add_bookmark_suc);
    }

    /**
     * Each bar button follows the same order: deselect every bar item, select itself, show its
     * panel, then log its event.
     */
    private void onChapterClick(View view) {
        clearBarSelection();
        barChapter.setSelected(true);
        showChapterPanel();
        EventTracker.logEvent(50011097, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onProgressClick(View view) {
        clearBarSelection();
        barProgress.setSelected(true);
        showProgressPanel();
        EventTracker.logEvent(50011099, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onBrightnessClick(View view) {
        clearBarSelection();
        barBrightness.setSelected(true);
        showBrightnessPanel();
        EventTracker.logEvent(50011158, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onFontClick(View view) {
        clearBarSelection();
        barFont.setSelected(true);
        showFontPanel();
        EventTracker.logEvent(50011159, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showNoteDetailDialog(Note note, NoteDetailDialog.NoteDetailListener listener) {
        NoteDetailDialog dialog = new NoteDetailDialog(this, getDialogManager(),
                viewModel, note, listener);
        dialog.show();
    }

    private void showEmptyNote(Note note) {
        showNoteEditDialog(note, null);
    }

    /**
     * The listener may be null, as in showEmptyNote.
     */
    private void showNoteEditDialog(Note note, NoteEditDialog.NoteEditListener listener) {
        NoteEditDialog dialog = new NoteEditDialog(this, getDialogManager(),
                viewModel, note, listener);
        dialog.show();
    }

    /**
     * Changes the colors only and does not persist them. onThemeSelected stores the preference.
     */
    private void applyTheme(int theme) {
        rootView.setBackgroundColor(EpubWebView.Config.themeColors.get(theme));
        epubView.setTheme(theme);
    }

    /**
     * Shows the status bar and both bars. funcContainer stays hidden until a panel is chosen.
     */
    private void showBars() {
        findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        EventTracker.logEvent(50011096, new Object[0]);
    }

    private void clearBarSelection() {
        // Deselects every child of the bottom bar, not only the four bound items.
        for (int i = 0; i < bottomBar.getChildCount(); i++) {
            bottomBar.getChildAt(i).setSelected(false);
        }
    }

    /**
     * The chapter panel is a fragment placed in android.R.id.content, not in funcContainer.
     */
    private void showChapterPanel() {
        FragmentNavigator.showFragment(getSupportFragmentManager(), new ChapterNoteFragment(),
                android.R.id.content, 0, false);
    }

    /**
     * Each panel call replaces whatever funcContainer holds. The seek bar runs 0 to 100: a
     * progress of 0.456 floors to 45, and on release 45 becomes 0.45, the reader seeks there and
     * refresh hides the panel.
     */
    protected void showProgressPanel() {
        funcContainer.removeAllViews();
        final View view = LayoutInflater.from(this).inflate(R.layout.ebook_progress, funcContainer, false);
        // A click listener makes the panel clickable, so taps on its background are consumed by
        // the panel.
        view.setOnClickListener(view1 -> onProgressViewClick(view1));
        SeekBar progress = view.findViewById(R.id.progress_bar);
        progress.setMax(100);
        final int activeProgress = (int)Math.floor(epubView.getCurrProgress() * 100);
        progress.setProgress(activeProgress);
        TextView progressTime = view.findViewById(R.id.progress_time);
        progressTime.setText(String.format("已读 %s%%", activeProgress));
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only on release, not while dragging.
                epubView.seekToProgress(seekBar.getProgress() * 1.0f / 100);
                refresh();
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        funcContainer.addView(view);
        ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = Gravity.BOTTOM;
        funcContainer.setVisibility(View.VISIBLE);
    }

    private static void onProgressViewClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Brightness runs from 0 to 255. When automatic brightness is on, the bar starts at 127, the
     * middle.
     */
    private void showBrightnessPanel() {
        funcContainer.removeAllViews();
        final View view = LayoutInflater.from(this).inflate(R.layout.ebook_theme_bar, funcContainer, false);
        populateThemeBar(view.findViewById(R.id.theme_bar), epubView.getTheme());
        SeekBar brightnessBar = view.findViewById(R.id.brightness_progress);
        final int curr = BrightnessUtils.isAutoBrightness() ? 127 : BrightnessUtils.getBrightness(getWindow());
        brightnessBar.setMax(255);
        brightnessBar.setProgress(curr);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // A startTime above 0 marks an active drag, so progress changes outside a drag are
            // ignored.
            private long startTime;
            private int lastProgress;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (startTime <= 0) {
                    return;
                }
                //变化不足10时跳过，减少亮度设置次数
                if (Math.abs(seekBar.getProgress() - lastProgress) < 10) {
                    return;
                }
                // Example: dragging from 100 to 108 is skipped, while 112 is applied and becomes
                // the new baseline.
                lastProgress = seekBar.getProgress();
                BrightnessUtils.setBrightness(getWindow(), lastProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startTime = System.currentTimeMillis();
                lastProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The final value is always applied on release, so small steps skipped during the
                // drag are not lost. Zeroing startTime ends the drag.
                BrightnessUtils.setBrightness(getWindow(), seekBar.getProgress());
                startTime = 0L;
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        funcContainer.addView(view);
        ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = Gravity.BOTTOM;
        funcContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the swatches on each call. Each swatch is given equal weight and stores its theme
     * index in its tag, and the swatch for curTheme starts selected.
     */
    private void populateThemeBar(LinearLayout themeBar, int curTheme) {
        themeBar.removeAllViews();
        for (int iTheme : themeIndexes) {
            ThemeItemView themeItem = new ThemeItemView(themeBar.getContext());
            themeItem.withBackgroundColor(EpubWebView.Config.themeColors.get(iTheme));
            themeItem.withRadius(DimenUtils.dpToPx(6));
            themeItem.withBorderColor(getResources().getColor(R.color.ebook_theme_cur_item_border));
            themeItem.setTag(iTheme);
            ViewUtils.addViewMatchHeight(themeBar, themeItem);
            ((LinearLayout.LayoutParams) themeItem.getLayoutParams()).weight = 1;
            if (curTheme == iTheme) {
                themeItem.setSelected(true);
            }
            // curTheme is captured when the bar is built, not when the swatch is tapped.
            themeItem.setOnClickListener(view -> onThemeSelected(themeItem, themeBar, iTheme, curTheme, view));
        }
    }

    private void onThemeSelected(ThemeItemView themeItem, LinearLayout themeBar, int iTheme,
                                 int curTheme, View view) {
        // Tapping the swatch that is already selected only records the click.
        if (themeItem.isSelected()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        for (int i = 0; i < themeBar.getChildCount(); i++) {
            themeBar.getChildAt(i).setSelected(false);
        }
        themeItem.setSelected(true);
        final int theme = (int)themeItem.getTag();
        applyTheme(theme);
        PreferenceUtils.putValue("business.ebook.pref", "theme", iTheme);
        // Entering theme 3, or leaving it when the bar was built under theme 3, switches the app
        // theme to night or day and recreates the activity. Switching among themes 0 to 2 stays in
        // place.
        if (3 == theme) {
            StorageComponents.getInstance().getPreferences().setTheme(ThemePlugin.THEME.NIGHT);
            recreate();
        } else if (3 == curTheme) {
            StorageComponents.getInstance().getPreferences().setTheme(ThemePlugin.THEME.DAY);
            recreate();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Opening the panel calls applyFontSize with changed=false. That rewrites the stored type and
     * marks the icons without relaying out the book.
     */
    private void showFontPanel() {
        funcContainer.removeAllViews();
        final View view = LayoutInflater.from(this).inflate(R.layout.ebook_font_bar, funcContainer, false);
        ViewBinder binder = new ViewBinder(view);
        view.setOnClickListener(view1 -> onFontPanelClick(view1));
        applyFontSize(view, PreferenceUtils.getValue("business.ebook.pref", "font", 1),
                false);
        // The three buttons map to font types 0, 1 and 2, which index Config.fontScales.
        binder.onClick(R.id.font_size_1, view1 -> onFontSize1Click(view, view1))
                .onClick(R.id.font_size_2, view1 -> onFontSize2Click(view, view1))
                .onClick(R.id.font_size_3, view1 -> onFontSize3Click(view, view1));
        funcContainer.addView(view);
        ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = Gravity.BOTTOM;
        funcContainer.setVisibility(View.VISIBLE);
    }

    private static void onFontPanelClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onFontSize1Click(View fontPanel, View view) {
        setFontSize(fontPanel, 0);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onFontSize2Click(View fontPanel, View view) {
        setFontSize(fontPanel, 1);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onFontSize3Click(View fontPanel, View view) {
        setFontSize(fontPanel, 2);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void setFontSize(View fontPanel, int selected) {
        applyFontSize(fontPanel, selected, true);
    }

    /**
     * Always stores the choice and marks one icon for a value from 0 to 2. When changed is true it
     * shows loading while the reader re-lays out, and the new highlights arrive in
     * onFontSizeChanged.
     */
    private void applyFontSize(View fontPanel, int selected, boolean changed) {
        PreferenceUtils.putValue("business.ebook.pref", "font", selected);
        setFontSizeIcon(fontPanel.findViewById(R.id.font_size_1), selected == 0);
        setFontSizeIcon(fontPanel.findViewById(R.id.font_size_2), selected == 1);
        setFontSizeIcon(fontPanel.findViewById(R.id.font_size_3), selected == 2);
        if (changed) {
            getDialogManager().showLoading(this, "");
            epubView.setFontSizeType(selected, list -> onFontSizeChanged(list));
        }
    }

    /**
     * Replaces the stored highlights with the ones the reader reports after re-layout at the new
     * font size.
     */
    private void onFontSizeChanged(List list) {
        getDialogManager().hideLoading();
        viewModel.setHighlights(list);
    }

    private static void setFontSizeIcon(ImageView fontIcon, boolean selected) {
        fontIcon.setImageResource(selected ? R.drawable.ebook_bar_item_selected : R.drawable.ebook_font_size_pointer);
    }

    // 返回 false 时提示非法调用并关闭页面
    protected abstract boolean isCallLegal();

    /**
     * Subscribed on the IO scheduler only after the notes fetch succeeds. Its emitted book reaches
     * showBook on the main thread.
     */
    protected abstract Observable<Book> createBookSource();

    /**
     * A theme swatch whose selected state is drawn as a 1dp border and as no border otherwise.
     */
    static class ThemeItemView extends RoundCornerButton {
        boolean selected = false;

        public ThemeItemView(Context context) {
            super(context);
        }

        public ThemeItemView(Context context,
                             AttributeSet attrs) {
            super(context, attrs);
        }

        public ThemeItemView(Context context,
                             AttributeSet attrs,
                             int defStyleAttr) {
            super(context,
                    attrs, defStyleAttr);
        }

        @Override
        public void setSelected(boolean selected) {
            // The field mirrors the state that is passed on to the base view.
            this.selected = selected;
            super.setSelected(selected);
            withBorderWidth(selected ? DimenUtils.dpToPx(1) : 0);
        }
    }

    /**
     * Holds at most one text-selection popup at a time. setWebView must be called before showMenu,
     * because the menu inflates against that view and the copy action clears its selection.
     */
    static class SelectMenuHelper {
        PopupMenu popupMenu;
        Activity activity;
        EpubWebView webView;

        public SelectMenuHelper(Activity activity) {
            this.activity = activity;
        }

        public void setWebView(EpubWebView webView) {
            this.webView = webView;
        }

        private void showMenu(EpubWebView.HighlightRange highlight, Rect rect, boolean underlined,
                              Runnable onUnderline, Runnable onNote) {
            if (popupMenu != null) {
                popupMenu.dismiss();
            }
            popupMenu = new PopupMenu(activity);
            // The caller's Rect is shifted 35dp down in place, so any later use of the same object
            // sees the moved top.
            rect.top += DimenUtils.dpToPx(35);
            // webView is used only for layout params, since the menu is not attached to it.
            View menu = LayoutInflater.from(activity).inflate(R.layout.epub_select_menu, webView, false);
            new ViewBinder(menu)
                    .onClick(R.id.copy, view1 -> onCopyClick(highlight, view1))
                    .setImageResource(R.id.underline_img, underlined ?
                            R.drawable.epub_select_menu_underline_cancel :
                            R.drawable.epub_select_menu_underline)
                    .setText(R.id.underline_text, underlined ? "取消划线" : "划线")
                    .onClick(R.id.underline, view1 -> onUnderlineClick(onUnderline, view1))
                    .onClick(R.id.note, view1 -> onNoteClick(onNote, view1));
            popupMenu.setContent(menu);
            popupMenu.showAtAnchor(rect);
        }

        /**
         * Copies the selected text as plain text with an empty label, then dismisses the menu and
         * clears the selection.
         */
        private void onCopyClick(EpubWebView.HighlightRange highlight, View view) {
            ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", highlight.content);
            clipboard.setPrimaryClip(clip);
            ToastUtils.showShort("已复制");
            dismiss();
            webView.clearSelection2();
            EventTracker.logEvent(50011160, new Object[0]);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void onUnderlineClick(Runnable onUnderline, View view) {
            // The underline action runs before the dismiss. The note action below dismisses first,
            // so the editor opens without the menu.
            onUnderline.run();
            dismiss();
            EventTracker.logEvent(50011161, new Object[0]);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void onNoteClick(Runnable onNote, View view) {
            dismiss();
            onNote.run();
            EventTracker.logEvent(50011162, new Object[0]);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * Once the popup is dismissed and nulled, repeated calls do nothing.
         */
        public void dismiss() {
            if (popupMenu != null) {
                popupMenu.dismiss();
                popupMenu = null;
            }
        }
    }
}
