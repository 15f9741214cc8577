/*
 * Shows a book's navigation dialog with two swipeable pages: a PDF thumbnail preview on page 0 and
 * a chapter list on page 1. Note-type books get only the preview page, and the tab bar is hidden.
 * Both pages read the activity-scoped BookViewModel. The dialog subscribes to its note-page and
 * chapter LiveData with observeForever and drops both subscriptions in onDismissed. Picking a
 * preview page or a chapter reports a position in the visible-page list through pageSelectCallback
 * and then dismisses the dialog. currentPageSupplier supplies the position used to highlight the
 * current page and chapter.
 */
package unnamed;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.pdf.PdfPreviewView;
import com.vallenix.android.smartpen.book.R;
import com.vallenix.android.smartpen.book.detail.BookDetailActivity;
import com.vallenix.android.smartpen.data.Chapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Objects;

/**
 * 书本导航
 */
public class BookNavDialog extends BaseDialog {

    /**
     * Set only when the host activity is a FragmentActivity; otherwise onCreate returns before
     * this is assigned.
     */
    BookViewModel viewModel;

    View contentView;
    /**
     * Null until the pager creates its preview page, so page-list updates that arrive earlier are
     * ignored.
     */
    PreviewAdapter pdfAdapter;
    /**
     * Returns the current position in the visible-page list, not a raw page index;
     * isChapterSelected converts it through visiblePagesLiveData.
     */
    ValueSupplier<Integer> currentPageSupplier;
    ValueConsumer<Integer> pageSelectCallback;
    ValueMapper<Integer, Boolean> pageSelectedChecker;
    ChapterListController chapterList;

    PdfPreviewView pdfPreview;

    /**
     * Kept as a field so the same instance can be passed to removeObserver when the dialog is
     * dismissed.
     */
    Observer<List<Integer>> pageListObserver;
    /**
     * One bitmap pool, owned by the dialog, shared by every preview page holder and cleared on
     * dismiss.
     */
    BitmapPool pointCache;

    /**
     * @param pageSelectCallback 切换章节或者导航页时的回调
     */
    public BookNavDialog(Context context, DialogManager dialogManager,
                         DialogListener dialogListener,
                         ValueConsumer<Integer> pageSelectCallback,
                         ValueSupplier<Integer> currentPageSupplier) {
        super(context, dialogManager, dialogListener);
        this.pageSelectCallback = pageSelectCallback;
        this.currentPageSupplier = currentPageSupplier;
        // The lambda reads currentPageSupplier each time it is called, so it reflects the page
        // that is current at that moment.
        this.pageSelectedChecker = i -> isSelectedPage(currentPageSupplier, i);
        this.pointCache = new BitmapPool();
    }

    private static Boolean isSelectedPage(ValueSupplier<Integer> selectedPageSupplier, Integer page) {
        // Objects.equals makes a null supplied page equal only to a null page instead of throwing.
        return Objects.equals(selectedPageSupplier.get(), page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = ViewUtils.inflateView(getContext(), R.layout.smartpen_book_nav_dialog);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);

        // Without a FragmentActivity there is no ViewModel to share, so the dialog keeps its
        // inflated layout and wires no listeners, tabs or observers.
        if (!(ContextUtils2.getActivity(this) instanceof FragmentActivity)) {
            return;
        }

        viewModel = ViewModelProviders.of((FragmentActivity) ContextUtils2.getActivity(this)).get(BookViewModel.class);

        // A click on the root content view cancels the dialog; the background and close views get
        // their own handlers below.
        contentView.setOnClickListener(this::onCloseClick);
        new ViewBinder(contentView)
                .onClick(R.id.dialog_bg, v -> onBgClick(v))
                .onClick(R.id.dialog_close, v -> onDismissClick(v));

        pageListObserver = this::onPageListChanged;
        // observeForever ignores lifecycle, so this subscription lasts until onDismissed removes
        // it.
        viewModel.notePagesLiveData.observeForever(pageListObserver);

        // The chapter list is built eagerly so that the pager can reuse its RecyclerView when page
        // 1 is instantiated.
        chapterList = new ChapterListController(getContext(), viewModel, this::onChapterSelected, this::isChapterSelected);

        setOnDismissListener(this::onDismissed);

        // The instance is not stored; its constructor attaches the pager adapter and click
        // listeners, which hold the references it needs.
        new TabController();
    }

    private void onCloseClick(View v) {
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only records the click for analytics; clicks on the background leave the dialog open.
     */
    private static void onBgClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onDismissClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onPageListChanged(List<Integer> pageList) {
        if (pdfAdapter != null) {
            // The adapter gets the new note-page list as its page indices before a full redraw.
            pdfAdapter.setPageIndices(pageList);
            pdfAdapter.notifyDataSetChanged();
        }
    }

    private void onChapterSelected(Chapter chapter) {
        // Turns the chapter into a position in the visible-page list, which is the form the
        // callback expects, not the chapter's raw start page.
        final int pageIndex = BookViewModel.ChapterUtils.findChapterIndex(viewModel.visiblePagesLiveData.getValue(), chapter);
        if (pageSelectCallback != null) {
            pageSelectCallback.accept(pageIndex);
        }
        dismiss();
    }

    private Boolean isChapterSelected(Chapter chapter) {
        // currentPageSupplier gives a position, which is first mapped to its page index through
        // visiblePagesLiveData before the chapter containing that page is found.
        Chapter selected = BookViewModel.ChapterUtils.findChapterAtPage(
                viewModel.chapterLiveData.getValue(),
                viewModel.visiblePagesLiveData.getValue().get(currentPageSupplier.get()));
        if (selected == null) {
            return false;
        }
        return chapter.equals(selected);
    }

    private void onDismissed(DialogInterface dialogInterface) {
        // Removes both observeForever subscriptions taken in onCreate and in
        // ChapterListController, then frees the cached point bitmaps.
        chapterList.detach();
        viewModel.notePagesLiveData.removeObserver(pageListObserver);
        if (pointCache != null) {
            pointCache.clear();
        }
    }

    /**
     * Page 0 is the PDF preview and page 1 is the shared chapter RecyclerView.
     */
    class NavPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        @Override
        public int getCount() {
            // Note-type books expose only the preview page, which matches the hidden tab group in
            // TabController.
            if (viewModel.book.isNoteType()) {
                return 1;
            }
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            if (position == 0) {
                pdfPreview = new PdfPreviewView(context);
                ViewUtils.addViewMatchParent(container, pdfPreview);
                // The preview adapter is created here, so pdfAdapter stays null until the pager
                // first instantiates page 0.
                pdfAdapter = new PreviewAdapter(viewModel, pointCache, this::onPdfPageSelected, this::isPageSelected);
                pdfPreview.setAdapter(pdfAdapter);
                pdfPreview.setData(getPdfData(), false);
                pdfPreview.setPageList(viewModel.visiblePagesLiveData.getValue());
                // Posted so that the scroll runs after the preview view has been laid out in the
                // pager.
                pdfPreview.post(this::scrollToSelectedPage);
                return pdfPreview;
            } else {
                RecyclerView recyclerView = chapterList.getRecyclerView();
                ViewUtils.addViewMatchParent(container, recyclerView);
                return recyclerView;
            }
        }

        private void onPdfPageSelected(Integer page) {
            // Unlike onChapterSelected, this calls pageSelectCallback without a null check.
            pageSelectCallback.accept(page);
            dismiss();
        }

        private Boolean isPageSelected(Integer i) {
            return Objects.equals(currentPageSupplier.get(), i);
        }

        private void scrollToSelectedPage() {
            pdfPreview.scrollToPage(currentPageSupplier.get());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each instantiated item returns its own view, so identity is enough to match a view
            // to its page.
            return object == view;
        }
    }

    /**
     * 处理预览和目录的选择逻辑
     */
    class TabController {
        /**
         * Page 0 of this pager is the preview and page 1 is the chapter list; isPreviewTab depends
         * on this order.
         */
        ViewPager pager;
        ViewBinder tabClickBinder;

        public TabController() {
            tabClickBinder = new ViewBinder(contentView);

            pager = contentView.findViewById(R.id.dialog_content);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    updateTabs();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // The adapter is attached after the page-change listener, so later swipes and tab
            // clicks both refresh the tab styling.
            pager.setAdapter(new NavPagerAdapter());
            tabClickBinder
                    .onClick(R.id.dialog_tab_preview, v -> onPreviewTabClick(v))
                    .onClick(R.id.dialog_tab_chapter, v -> onChapterTabClick(v));

            ViewUtils.setVisible(findViewById(R.id.dialog_tab_group), !viewModel.book.isNoteType());
            // Called once here because onPageSelected does not fire for the initial page 0.
            updateTabs();
        }

        private void onPreviewTabClick(View v) {
            pager.setCurrentItem(0);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void onChapterTabClick(View view) {
            pager.setCurrentItem(1);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void updateTabs() {
            if (isPreviewTab()) {
                // In the preview state the preview tab gets the selected icon and highlighted
                // background, and the chapter tab has its background cleared to 0.
                tabClickBinder.setImage(R.id.dialog_tab_preview, R.drawable.smartpen_book_nav_preview_selected)
                        .setBackground(R.id.dialog_tab_preview, R.drawable.smartpen_nav_dialog_tab_bg)
                        .setImage(R.id.dialog_tab_chapter, R.drawable.smartpen_book_nav_chapter_normal)
                        .setBackground(R.id.dialog_tab_chapter, 0)
                        .setText(R.id.dialog_title, "预览");
            } else {
                tabClickBinder.setImage(R.id.dialog_tab_preview, R.drawable.smartpen_book_nav_preview_normal)
                        .setBackground(R.id.dialog_tab_preview, 0)
                        .setImage(R.id.dialog_tab_chapter, R.drawable.smartpen_book_nav_chapter_selected)
                        .setBackground(R.id.dialog_tab_chapter, R.drawable.smartpen_nav_dialog_tab_bg)
                        .setText(R.id.dialog_title, "目录");
            }
        }

        private boolean isPreviewTab() {
            return pager.getCurrentItem() == 0;
        }
    }

    /**
     * Assumes the dialog's activity is a BookDetailActivity; any other host makes this cast throw
     * ClassCastException.
     */
    public MuPdfLib.PdfRenderer getPdfData() {
        return ((BookDetailActivity) ContextUtils2.getActivity(this)).getPageData();
    }
}
