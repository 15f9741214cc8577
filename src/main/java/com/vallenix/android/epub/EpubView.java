/*
 * Displays an EPUB book one spine resource per ViewPager2 page, each page rendered by an
 * EpubWebView, and keeps a book-wide page index in a BookPageIndex. loadChapters lays out every
 * resource at once in hidden web views attached to this view. It records each resource's page
 * count and the page of each TOC fragment anchor, then sorts the index and stores it. Progress,
 * chapter lookup, seeking and page-change callbacks all translate between pager position plus
 * in-resource page and that book-wide index. Web views load resource HTML under a local base URL
 * and serve that origin's requests from the book. dispatchTouchEvent decides on each move whether
 * the pager may take the swipe. setBook must come before loading chapters or jumping, since those
 * read the book.
 */
package com.vallenix.android.epub;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.TOCReference;

import unnamed.ApeLog;
import unnamed.BookPageIndex;
import unnamed.CollectionUtils2;
import io.reactivex.Emitter;
import unnamed.EpubPageViewHolder;
import unnamed.MainScheduler;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ValueConsumer;
import unnamed.ValueMapper;
import unnamed.ViewUtils;

public class EpubView extends FrameLayout {

    /**
     * Null until loadChapters completes; while null, getCurrProgress returns -1 and
     * getCurrPageIndexInBook returns 0.
     */
    public BookPageIndex chapterManager;
    ViewPager2 viewPager;
    Book book;
    EpubPagerAdapter pagerAdapter;
    EpubWebView.Config config;

    PageIndexListener listener;
    EpubWebView.WordClickListener wordClickListener;

    /**
     * Set by setBook or setNoteList; getNotesAt iterates it, so it must be set before pages ask
     * for their notes.
     */
    List<Note> noteList;

    /**
     * -1 marks that no gesture origin is recorded; dispatchTouchEvent records the first event's
     * position and resets both on ACTION_UP.
     */
    float downX = -1;
    float downY = -1;

    public EpubView(Context context) {
        this(context, null);
    }

    public EpubView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.epub_view, this, true);
        viewPager = findViewById(R.id.epub_page_viewpager);
        // Swiping the pager is off by default; dispatchTouchEvent switches it on only for moves
        // the current page cannot absorb itself.
        viewPager.setUserInputEnabled(false);
        config = new EpubWebView.Config();

        // listener and wordClickListener are still null during construction, so the adapter starts
        // with null listeners until setListener and setClickWordListener supply them.
        pagerAdapter = new EpubPagerAdapter(this, listener);
        pagerAdapter.setConfig(config);
        pagerAdapter.setWordListener(wordClickListener);
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager position is turned into a book-wide page index before notifying.
                onPageChanged(getCurrPageIndexInBook());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public BookPageIndex getChapterManager() {
        return chapterManager;
    }

    /**
     * Web views must be created and driven on the main thread, so both subscription and delivery
     * stay there. Errors are only printed, and the consumer is then never called.
     */
    public void loadChapters(ValueConsumer<List<ChapterNode>> onLoaded2) {
        loadAllChapters(this, book, config)
                .subscribeOn(MainScheduler.mainThread())
                .observeOn(MainScheduler.mainThread())
                .subscribe((chapterManager) -> {
                    onChaptersLoaded(onLoaded2, chapterManager);
                }, EpubView::printError);
    }

    /**
     * The index is stored before the consumer runs, so the consumer can already query progress and
     * chapters.
     */
    private void onChaptersLoaded(ValueConsumer onLoaded2, BookPageIndex chapterManager) throws Exception {
        this.chapterManager = chapterManager;
        onLoaded2.accept(chapterManager.tocEntries);
    }

    private static void printError(Throwable e) throws Exception {
        e.printStackTrace();
    }

    /**
     * Replaces the current config and applies its direction to the pager. The adapter is reset, so
     * every page is rebound with the new book.
     */
    public void setBook(Book book, EpubWebView.Config config, List<Note> noteList) {
        this.book = book;
        this.config = config;
        this.noteList = noteList;
        viewPager.setOrientation(config.direction == EpubWebView.Config.Direction.HORIZONTAL ?  ViewPager2.ORIENTATION_HORIZONTAL  : ViewPager2.ORIENTATION_VERTICAL);
        this.pagerAdapter.setConfig(config);
        this.pagerAdapter.setBook2(book);
        this.pagerAdapter.notifyDataSetChanged();
    }

    public void setListener(PageIndexListener listener) {
        this.listener = listener;
        pagerAdapter.setPageListener(listener);
    }

    public void setClickWordListener(EpubWebView.WordClickListener wordClickListener) {
        this.wordClickListener = wordClickListener;
        pagerAdapter.setWordListener(wordClickListener);
    }

    /**
     * Always reports success, even when no resource matches the href.
     */
    public boolean jumpToHref(String href, String fragment) {
        HrefJump hrefJump = new HrefJump(href, fragment);
        jumpToTarget(hrefJump);
        return true;
    }

    public void seekToProgress(float progress) {
        HrefJump hrefJump = chapterManager.locateByProgress(progress);
        jumpToTarget(hrefJump);
    }

    /**
     * Selects the pager position whose resource href equals the target; with no match the position
     * stays and only the jump target changes. Rebinding then hands the target to the bound pages
     * so the matching one can move to the fragment.
     */
    private void jumpToTarget(HrefJump hrefJump) {
        for (int i = 0; i < book.getContents().size(); i++) {
            if (book.getContents().get(i).getHref().equals(hrefJump.href)) {
                viewPager.setCurrentItem(i);
            }
        }
        pagerAdapter.setJumpTarget(hrefJump);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Returns an empty string when the current position has no tracked web view.
     */
    public String getCurrHref() {
        EpubWebView webView = pagerAdapter.getWebView(viewPager.getCurrentItem());
        if (webView != null) {
            return webView.getHref();
        }
        return "";
    }

    /**
     * Pager positions correspond one to one with spine resources, so this is the current
     * resource's spine index.
     */
    public int getHrefIndex() {
        return viewPager.getCurrentItem();
    }

    public EpubView.ChapterNode getCurrChapter() {
        int currPageIndex = getCurrPageIndexInBook();
        return chapterManager.findEntryAt(currPageIndex);
    }

    public float getCurrProgress() {
        if (chapterManager == null) {
            return -1;
        }
        // Page 50 out of a total of 200 gives 0.25.
        return getCurrPageIndexInBook() * 1f / chapterManager.totalLength();
    }

    private int getCurrPageIndexInBook() {
        EpubWebView webView = pagerAdapter.getWebView(viewPager.getCurrentItem());
        if (webView == null) {
            return 0;
        }
        if (chapterManager == null) {
            return 0;
        }
        // The book-wide index is the resource's starting offset plus the page inside it; an offset
        // of 120 and an inner page of 3 give 123.
        int offsetBase = chapterManager.offsetOf(webView.getHref());
        return offsetBase + webView.getCurrPageIndex();
    }

    /**
     * The background follows the theme at once; the pages pick it up when rebound with the updated
     * config.
     */
    public void setTheme(int theme) {
        setBackgroundColor(EpubWebView.Config.themeColors.get(theme));
        config.theme = theme;
        pagerAdapter.setConfig(config);
        pagerAdapter.notifyDataSetChanged();
    }

    public int getTheme() {
        return config.theme;
    }

    /**
     * If the scale is unchanged, the existing entries are reported at once, which needs
     * chapterManager to be loaded. Otherwise every resource is laid out again, because page counts
     * depend on the font size.
     */
    public void setFontSizeType(int type, ValueConsumer<List<ChapterNode>> externalListener) {
        float scale = EpubWebView.Config.fontScales.get(type);
        if (config.fontScale == scale) {
            externalListener.accept(chapterManager.tocEntries);
            return;
        }
        config.fontScale = scale;
        pagerAdapter.setConfig(config);
        pagerAdapter.notifyDataSetChanged();
        loadChapters((chapterList) -> {
            notifyFontSizeListener(externalListener, chapterList);
        });
    }

    private static void notifyFontSizeListener(ValueConsumer externalListener, List chapterList) {
        if(externalListener != null) {
            externalListener.accept(chapterList);
        }
    }

    /**
     * Always rebuilds the page index, even when the direction is unchanged, because paging along
     * the other axis changes page counts.
     */
    public void setDirection(EpubWebView.Config.Direction direction, ValueConsumer<List<ChapterNode>> externalListener) {
        viewPager.setOrientation(direction == EpubWebView.Config.Direction.HORIZONTAL ?  ViewPager2.ORIENTATION_HORIZONTAL  : ViewPager2.ORIENTATION_VERTICAL);
        config.direction = direction;
        pagerAdapter.setConfig(config);
        pagerAdapter.notifyDataSetChanged();
        loadChapters( (chapterList) -> {
            notifyDirectionListener(externalListener, chapterList);
        });
    }

    private static void notifyDirectionListener(ValueConsumer externalListener, List chapterList) {
        if(externalListener != null) {
            externalListener.accept(chapterList);
        }
    }

    /**
     * Only pages whose web view is tracked by the adapter get new highlights here; each receives
     * the notes whose hrefIndex equals its position.
     */
    public void setNoteList(List<Note> noteList) {
        this.noteList = noteList;
        for (int i = 0; i < pagerAdapter.getItemCount(); i++) {
            EpubWebView webView = pagerAdapter.getWebView(i);
            if (webView != null) {
                webView.setHightlight(getNotesAt(i));
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records the first event's position as the gesture origin and lets it through unchanged.
        ApeLog.logDebug("Test", "dispatchTouchEvent");
        if (downX < 0 || downY < 0) {
            downX = ev.getX();
            downY = ev.getY();
            return super.dispatchTouchEvent(ev);
        }
        // Lifting the finger clears the origin, so the next gesture records a fresh one.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            downX = -1;
            downY = -1;
            return super.dispatchTouchEvent(ev);
        }
        EpubWebView webView = pagerAdapter.getWebView(viewPager.getCurrentItem());
        if (webView == null) {
            return super.dispatchTouchEvent(ev);
        }

        // The pager is enabled only after more than 30 px of movement along the reading axis, and
        // only when the current page allows that direction. Horizontally, a move of +45 checks
        // canScrollLeft and -45 checks canGoNext; vertically, positive checks canScrollUp and
        // negative checks canScrollDown. Every event is still dispatched to the children.
        boolean viewPagerScrollEnable = false;
        if (config.direction == EpubWebView.Config.Direction.HORIZONTAL) {
            float deltaX = ev.getX() - downX;
            ApeLog.logDebug("Test", "deltaX: " + deltaX);
            viewPagerScrollEnable = Math.abs(deltaX) > 30
                    && (deltaX > 0 ? webView.canScrollLeft() : webView.canGoNext());
        } else {
            float deltaY = ev.getY() - downY;
            ApeLog.logDebug("Test", "deltaY: " + deltaY);
            viewPagerScrollEnable = Math.abs(deltaY) > 30
                    && (deltaY > 0 ? webView.canScrollUp() : webView.canScrollDown());
        }
        ApeLog.logDebug("Test", "viewPagerScrollEnable: " + viewPagerScrollEnable);
        viewPager.setUserInputEnabled(viewPagerScrollEnable);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds a new list on each call, matching notes to a pager position by hrefIndex.
     */
    public List<Note> getNotesAt(int hrefIndex) {
        List<Note> result = new ArrayList<>();
        for (Note note : noteList) {
            if (note.hrefIndex == hrefIndex) {
                result.add(note);
            }
        }
        return result;
    }

    /**
     * Does nothing until the page index exists. The jump target is located from the new page, so
     * pages rebound later reopen at the same spot.
     */
    public void onPageChanged(int currPageIndexInBook) {
        if (chapterManager == null) {
            return;
        }
        HrefJump target = chapterManager.locate(currPageIndexInBook);
        pagerAdapter.setJumpTarget(target);
        if (listener != null) {
            listener.onPageIndexChanged(currPageIndexInBook);
        }
    }

    /**
     * A target inside the book: href names a spine resource and fragment an anchor id within it,
     * which may be null.
     */
    public static class HrefJump {
        public String href;
        public String fragment;
        public int index;

        public HrefJump() {
        }

        public HrefJump(String href, String fragment) {
            this.href = href;
            this.fragment = fragment;
        }
    }

    /**
     * webViews maps each position to the view bound there, while that view shows it. getWebView
     * returns null for a position never bound, or whose view now shows another page.
     */
    static class EpubPagerAdapter extends RecyclerView.Adapter {
        Book book;
        /**
         * Keyed by pager position.
         */
        Map<Integer, EpubWebView> webViews = new HashMap<>();
        EpubView.PageIndexListener pageListener;
        EpubWebView.WordClickListener wordListener;
        EpubView owner;
        EpubWebView.Config config;
        private EpubView.HrefJump jumpTarget;

        public EpubPagerAdapter(EpubView owner, EpubView.PageIndexListener pageListener) {
            this.owner = owner;
            this.pageListener = pageListener;
        }

        public void setPageListener(EpubView.PageIndexListener pageListener) {
            this.pageListener = pageListener;
        }

        public void setWordListener(EpubWebView.WordClickListener wordListener) {
            this.wordListener = wordListener;
        }

        public void setJumpTarget(EpubView.HrefJump hrefJump) {
            this.jumpTarget = hrefJump;
        }

        public void setBook2(Book book) {
            this.book = book;
        }

        public void setConfig(EpubWebView.Config config) {
            this.config = config;
        }

        public EpubWebView getWebView(int index) {
            return webViews.get(index);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder is built with the book, config and listeners held at creation time, plus
            // a handler for internal links.
            return new EpubPageViewHolder(owner, book, config, pageListener, wordListener, uri -> onInternalLink(uri));
        }

        /**
         * A link path such as "/Text/ch2.xhtml" loses its leading slash to match spine hrefs;
         * returning true stops the web view from navigating.
         */
        private Boolean onInternalLink(Uri uri) {
            owner.jumpToHref(uri.getPath().substring(1), uri.getFragment());
            return true;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EpubPageViewHolder epubHolder = (EpubPageViewHolder) holder;
            epubHolder.bind(position, jumpTarget);
            EpubWebView webView = (EpubWebView) epubHolder.itemView;
            // A recycled view first bound at position 2 and then at 5 is removed from key 2, so it
            // is found only under 5.
            webViews.values().remove(webView);
            webViews.put(position, webView);
        }

        @Override
        public int getItemCount() {
            // No pages until setBook supplies a book.
            if (book == null) {
                return 0;
            }
            return book.getContents().size();
        }
    }

    /**
     * One TOC entry: fragmentCount holds the page index of the entry's anchor inside its resource,
     * and is 0 when the entry has no fragment id.
     */
    public static class ChapterNode {
        public int fragmentCount;
        public int pageOffset;
        public TOCReference tocRef;
        public List<ChapterNode> subChapters = new ArrayList<>();

        public ChapterNode(TOCReference tocRef) {
            this.tocRef = tocRef;

        }

        /**
         * Null when the entry has no TOC reference or that reference has no resource.
         */
        public String getHref2() {
            if (tocRef == null || tocRef.getResource() == null) {
                return null;
            }
            return tocRef.getResource().getHref();
        }
    }

    public static interface PageIndexListener extends EpubWebView.ReaderListener {
        default void onPageIndexChanged(int index) {
        }
    }

    /**
     * Links under the local base URL are passed to urlClickListener, other http(s) links open
     * through the router's "/browser" route, and any other URL is consumed. Default navigation
     * happens only when the listener or the router returns false; with a null listener, local
     * links are consumed.
     */
    public static EpubWebView createWebView(Context context, Book book, ValueMapper<Uri, Boolean> urlClickListener) {

        EpubWebView webView = new EpubWebView(context);
        webView.setLayoutParams(new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean clickResult = true;
                if (url.startsWith("http://127.0.0.1:9527")) {
                    Uri uri = Uri.parse(url);
                    if (urlClickListener != null) {
                        clickResult = urlClickListener.apply(uri);
                    }
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    clickResult = Router.getInstance().open(view.getContext(), new RouteRequest.Builder()
                            .setUrl("/browser")
                            .putParam("url", url)
                            .build());
                }
                if (clickResult) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based callback delegates to the string form so both paths behave the
                // same.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return interceptBookResource(view, Uri.parse(url));
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return interceptBookResource(view, request.getUrl());
            }

            // Serves requests under the local base URL from the book's own resources.
            private WebResourceResponse interceptBookResource(WebView view, Uri uri) {
                WebResourceResponse response = null;
                if (uri.toString().startsWith("http://127.0.0.1:9527")) {
                    String href = uri.getPath().substring(1);
                    Resource ourResource = book.getResources().getByHref(href);
                    try {
                        if (ourResource != null) {
                            response = new WebResourceResponse("", "utf-8", ourResource.getInputStream());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (response != null) {
                    return response;
                }
                return super.shouldInterceptRequest(view, uri.toString());
            }
        });
        return webView;
    }

    public static void loadResource(EpubWebView webView, Resource resource) {
        try {
            // The href is set before loading so getHref identifies the page even while it is still
            // loading.
            webView.setHref(resource.getHref());
            String data = new String(resource.getData(), "utf-8");
            // The local base URL makes relative links and images in the chapter resolve to the
            // origin that the interceptor serves from the book.
            webView.loadDataWithBaseURL("http://127.0.0.1:9527", data, "text/html", "utf-8", null);
            SensorsDataAutoTrackHelper.loadDataWithBaseURL2(webView, "http://127.0.0.1:9527", data, "text/html", "utf-8", null);
        } catch (IOException e) {
            e.printStackTrace();
            // An empty page with a head still gets the reader script, which reports its layout.
            webView.loadDataWithBaseURL("http://127.0.0.1:9527", "<html><head></head><body></body></html>",
                    "text/html", "utf-8", null);
        }
    }

    /**
     * Builds one pipeline per spine resource: lay it out in a hidden web view, then resolve its
     * TOC anchors, then detach the view. All pipelines run concurrently. zip waits for every
     * pipeline to emit once, and only then is the index sorted. With no spine resources, zip
     * completes without an item, so the consumer is never called.
     */
    private static Observable<BookPageIndex> loadAllChapters(FrameLayout container, Book book, EpubWebView.Config config) {
        BookPageIndex tocEntries = new BookPageIndex(book);
        List resourceObservables = new ArrayList<>();
        for (Resource resource : book.getContents()) {
            Observable resourceObservable = Observable.create((emitter) -> loadChapter(container, book, config, resource, tocEntries, emitter))
                    .flatMap((emittedObject) -> extractChapters(tocEntries, emittedObject))
                    .flatMap((webView) -> detachView(container, (EpubWebView) webView));
            resourceObservables.add(resourceObservable);
        }

        return Observable
                .zip(resourceObservables, (unused) -> returnChapters(tocEntries, unused))
                .map((chapterManager) -> finishLoad(tocEntries, (BookPageIndex) chapterManager));
    }

    /**
     * Emits [href, webView] once, when the web view reports its page count.
     */
    private static void loadChapter(FrameLayout container,
                                    Book book,
                                    EpubWebView.Config config,
                                    Resource resource,
                                    BookPageIndex tocEntries,
                                    Emitter emitter) throws Exception {
        // A null link listener means links in these hidden layout views are consumed without any
        // action.
        EpubWebView webView = EpubView.createWebView(container.getContext(), book, null);
        webView.setConfig(config);

        String href = resource.getHref();
        webView.setLayoutListener(new EpubWebView.LayoutListener() {
            @Override
            public void onLayoutEnd2(int pageCount) {
                // The page count is stored under the href before emitting, so offsets can be
                // computed once all resources report.
                tocEntries.putLength(href, pageCount);
                List emittedObject = new ArrayList();
                emittedObject.add(href);
                emittedObject.add(webView);
                emitter.onNext(emittedObject);
                emitter.onComplete();
            }
        });

        // The view must be attached so it lays out at this view's size; INVISIBLE keeps that size
        // while hiding it.
        ViewUtils.addViewMatchParent(container, webView);
        webView.setVisibility(View.INVISIBLE);
        EpubView.loadResource(webView, resource);
    }

    /**
     * Resources with no TOC entries skip anchor lookup and pass their web view straight on.
     */
    private static ObservableSource extractChapters(BookPageIndex tocEntries, Object emittedList) throws Exception {
        List list = (List) emittedList;
        String href = (String) list.get(0);
        EpubWebView webView = (EpubWebView) list.get(1);
        List<EpubView.ChapterNode> hrefChapters = tocEntries.entriesFor(href);
        if (CollectionUtils2.isEmpty(hrefChapters)) {
            return Observable.just(webView);
        } else {
            return loadFragments(webView, hrefChapters);
        }
    }

    /**
     * Removal happens only after the anchors are resolved, because the lookup needs the laid-out
     * view; the emitted true is only a placeholder for zip.
     */
    private static ObservableSource detachView(FrameLayout container, EpubWebView webView) throws Exception {
        container.removeView(webView);
        return Observable.just(true);
    }

    /**
     * Sorting runs once, after every resource's length and anchor page is known.
     */
    private static BookPageIndex finishLoad(BookPageIndex tocEntries, BookPageIndex emittedThingBecauseJavaGenericKillsMeOhWhy) throws Exception {
        tocEntries.sortAndIndex();
        return tocEntries;
    }


    /**
     * Entries without a fragment id start at page 0 of their resource. The others ask the web view
     * for their anchor's page in parallel, and zip hands the view on once all have answered. An
     * anchor "sec2" on page 4 gives fragmentCount 4.
     */
    private static Observable<EpubWebView> loadFragments(EpubWebView webView, List<ChapterNode> hrefChapters) {
        List<Observable<Object>> fragmentObservables = new ArrayList<>();

        for (ChapterNode node : hrefChapters) {
            if (CollectionUtils2.isEmpty(node.tocRef.getFragmentId())) {
                node.fragmentCount = 0;
            } else {
                Observable<Object> fragmentObservable = Observable.create((emitter) -> loadFragment(webView, node, emitter));
                fragmentObservables.add(fragmentObservable);
            }
        }
        if (CollectionUtils2.isEmpty(fragmentObservables)) {
            return Observable.just(webView);
        }
        return Observable.zip(fragmentObservables, (objs) -> returnView(webView, objs));
    }

    private static void loadFragment(EpubWebView webView, ChapterNode node, Emitter emitter) throws Exception {
        webView.requestPageIndex(node.tocRef.getFragmentId(), (index) -> onFragmentLoaded(node, emitter, index));
    }

    /**
     * Each anchor request emits exactly one item and then completes, which is what zip needs.
     */
    private static void onFragmentLoaded(ChapterNode node, Emitter emitter, Integer index) {
        node.fragmentCount = index;
        emitter.onNext(index);
        emitter.onComplete();
    }

    /**
     * zip's combiner ignores the per-resource values and emits the shared index that all pipelines
     * filled.
     */
    private static BookPageIndex returnChapters(BookPageIndex tocEntries, Object[] unused) throws Exception {
        return tocEntries;
    }

    private static EpubWebView returnView(EpubWebView webView, Object[] unused) throws Exception {
        return webView;
    }

}
