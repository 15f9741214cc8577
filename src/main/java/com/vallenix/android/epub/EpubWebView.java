/*
 * Shows one EPUB chapter in a WebView. It adds reader CSS, JavaScript and theme classes to the
 * HTML at load time, and it links the page's scripts to Java listeners in both directions. Page
 * scripts call the @JavascriptInterface methods, exposed as "gWebView", on the WebView's bridge
 * thread. Those methods store state such as the page index, the layout count and the scroll flags,
 * then post listener calls to the UI thread. Java-to-page calls go through runScript, which posts
 * evaluateJavascript and passes the JSON-encoded result to an optional callback. Call setConfig
 * before loading, because wrapHtml reads the config only while a page is loading.
 */
package com.vallenix.android.epub;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApeLog;
import unnamed.CollectionUtils2;
import unnamed.RemoteLogger;
import unnamed.StringUtils;
import unnamed.ValueConsumer;

public class EpubWebView extends WebView {
    private static final String TAG = EpubWebView.class.getSimpleName();
    private String href;
    private int currPageIndex;
    /**
     * Any of the three listeners may be null; every dispatch path checks before calling it.
     */
    private ReaderListener listener;
    private WordClickListener clickWordListener;
    private LayoutListener layoutListener;

    /**
     * May stay null; wrapHtml then uses a default Config, which means theme 0, horizontal layout
     * and font scale 1.0.
     */
    private Config config;

    /**
     * Used for the single-argument startActionMode. Returning true from create lets the mode start
     * with the system menu left as it is. Each prepare pass asks the page for the current
     * selection and returns false, meaning the menu was not changed.
     */
    static class LegacySelectionCallback implements ActionMode.Callback {
        EpubWebView view;

        public LegacySelectionCallback(EpubWebView view) {
            this.view = view;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            view.requestSelectionInfo();
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            view.dispatchSelectionEnd();
        }
    }

    /**
     * Used for typed (floating) action modes. The menu is cleared so the toolbar shows no default
     * items. onGetContentRect runs whenever the system positions the toolbar, and here it triggers
     * a new selection query; outRect is left as the system passed it.
     */
    static class SelectionCallback extends ActionMode.Callback2 {
        EpubWebView view;

        public SelectionCallback(EpubWebView view) {
            this.view = view;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.clear();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            view.dispatchSelectionEnd();
        }

        @Override
        public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
            this.view.requestSelectionInfo();
        }
    }

    public EpubWebView(Context context) {
        this(context, null);
    }

    public EpubWebView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpubWebView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        WebSettings settings = super.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);

        // Exposes this object to page scripts as window.gWebView, so every @JavascriptInterface
        // method below can be called from the page.
        addJavascriptInterface(this, "gWebView");
    }

    /**
     * Runs on the bridge thread. The listener callback is posted to the UI thread, and the word
     * lookup starts a second, asynchronous script call whose result comes back later through
     * onSelectedWord.
     */
    @JavascriptInterface
    public void onHtmlClick() {
        if (listener != null) {
            this.post(this::dispatchHtmlClick);
        }
        if (this.clickWordListener != null) {
            requestSelectedWord(clickWordListener);
        }
    }

    private void dispatchHtmlClick() {
        listener.onHtmlClick2();
    }

    int layoutEndIndex = 0;

    @JavascriptInterface
    public void onLayoutEnd(int count) {
        // Stored before posting, so the getters see the new count even before the listener runs.
        layoutEndIndex = count;
        if (layoutListener != null) {
            this.post(() -> this.dispatchLayoutEnd(count));
        }
    }

    private void dispatchLayoutEnd(int count) {
        layoutListener.onLayoutEnd2(count);
    }

    /**
     * rangeInfo is a "$"-separated string with at least four fields, the fourth being the type.
     * rectStr is a JSON object with left/top/right/bottom in CSS pixels.
     */
    @JavascriptInterface
    public void onHighlightClick(String rangeInfo, String content, String rectStr) {
        if (listener == null) {
            return;
        }
        this.post(() -> handleHighlightTap(rangeInfo, content, rectStr));
    }

    /**
     * Example: "10$25$3$note$" parses to start 10, end 25 and type "note", so onNoteTap fires.
     * Types other than "note" and "underline" are ignored, and parse errors are printed and
     * dropped, so the listener gets no call.
     */
    private void handleHighlightTap(String rangeInfo, String content, String rectStr) {
        try {
            HighlightRange range = HighlightRange.parse(rangeInfo);
            range.content = content;
            // The rect is converted from CSS pixels to device pixels by RectHelper before it
            // reaches the listener.
            Rect rc = RectHelper.parseRectFromString(getResources(), rectStr);
            if ("note".equals(range.type)) {
                listener.onNoteTap(this, rangeInfo, range, rc);
            }
            else if ("underline".equals(range.type)) {
                listener.onUnderlineTap(this, rangeInfo, range, rc);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void onPageChanged(int pageIndex) {
        this.currPageIndex = pageIndex;
        if (layoutListener != null) {
            this.post(() -> this.dispatchPageChanged(pageIndex));
        }
    }

    private void dispatchPageChanged(int pageIndex) {
        layoutListener.onPageChanged2(pageIndex);
    }

    /**
     * Written on the bridge thread by onScrollChanged and read on the UI thread, hence volatile.
     */
    volatile boolean canScrollLeft;
    volatile boolean canScrollRight;
    volatile boolean canScrollUp;
    volatile boolean canScrollDown;

    @JavascriptInterface
    public void onScrollChanged(boolean hasLeft, boolean hasRight, boolean hasUp, boolean hasDown) {
        ApeLog.logDebug("Test", String.format("onScrollChanged: %s, %s, %s, %s", hasLeft, hasRight, hasUp, hasDown));
        canScrollLeft = hasLeft;
        canScrollRight = hasRight;
        canScrollUp = hasUp;
        canScrollDown = hasDown;
    }

    public boolean canScrollUp() {
        return layoutEndIndex == 1 || canScrollUp;
    }

    public boolean canScrollRight() {
        return layoutEndIndex == 1 || canScrollRight;
    }

    public boolean canScrollLeft() {
        return layoutEndIndex == 1 || canScrollLeft;
    }

    public boolean canScrollDown() {
        return layoutEndIndex == 1 || canScrollDown;
    }

    /**
     * Uses the same test as canScrollRight: true when layoutEndIndex is 1 or the page reports room
     * to the right.
     */
    public boolean canGoNext() {
        return layoutEndIndex == 1 || canScrollRight;
    }

    @JavascriptInterface
    public void showLoading() {
        if (listener != null) {
            this.post(this::dispatchShowLoading);
        }
    }

    private void dispatchShowLoading() {
        listener.onLoadingStart();
    }

    @JavascriptInterface
    public void hideLoading() {
        if (listener != null) {
            this.post(this::dispatchHideLoading);
        }
    }

    private void dispatchHideLoading() {
        listener.onLoadingEnd();
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getHref() {
        return this.href;
    }

    public int getCurrPageIndex() {
        return currPageIndex;
    }

    public void requestPageIndex(String elementId, ValueConsumer<Integer> consumer) {
        // JSONObject.quote turns the id into a valid JavaScript string literal, quotes and escapes
        // included.
        runScript(String.format("getPageIndexById(%s)", JSONObject.quote(elementId)), value -> {
            int index = 0;
            try {
                // evaluateJavascript returns the result JSON-encoded, so a numeric result such as
                // 3 arrives as "3". Any non-integer result, for example "null" when the page
                // returns nothing, falls back to 0 and sends a remote warning.
                index = Integer.valueOf(value.toString());
            }
            catch (NumberFormatException e) {
                RemoteLogger.getInstance().log("warning", null, String.format("%s getPageIndex href:%s elementId:%s index:%s", getClass().getSimpleName(), href, elementId, value));
            }
            // The consumer is called even when parsing failed, and then it gets 0.
            if (consumer != null) {
                consumer.accept(index);
            }
        });
    }

    public void gotoPage(int pageIndex, boolean animation) {
        // The two values are formatted as a bare number and a true/false literal.
        runScript(String.format("swipper.gotoPage(%s, %s)", pageIndex, animation));
    }

    public void goToAnchor2(String anchor) {
        runScript(String.format("goToAnchor(%s)", JSONObject.quote(anchor)));
    }

    /**
     * removeHighlight2 and removeNote send the same script; the type of the mark makes no
     * difference when removing it.
     */
    public void removeHighlight2(String docInfo) {
        removeHighlightById(docInfo);
    }

    public void removeNote(String docInfo) {
        removeHighlightById(docInfo);
    }

    /**
     * @param noteList each entry: location$location+reference_length$highlight_num$underline|note$
     */
    public void setHightlight(List<Note> noteList) {
        // The result is one "|"-joined string: a leading "type:textContent" entry, then one entry
        // per note as start$end$number$type$. Example: startInHref 10, referenceLength 5, type 1,
        // first in the list gives "10$15$1$note$". Any type other than 1 is sent as "underline". A
        // null or empty list sends an empty string.
        List<String> all = new ArrayList<>();
        if (CollectionUtils2.isNotEmpty(noteList)) {
            all.add("type:textContent");
            // The number runs from 1 in list order, so it shows a note's position in this call and
            // is not its id.
            int highlightNum = 1;
            for (Note note : noteList) {
                all.add(String.format("%s$%s$%s$%s$", note.startInHref, note.startInHref + note.referenceLength, highlightNum++, note.type == 1 ? "note" : "underline"));
            }
        }
        // Every entry is made of integers and fixed words, so nothing in it can break the
        // single-quoted JavaScript string.
        runScript(String.format("ssReader.setHighlights('%s')", StringUtils.join(all, "|")));
    }

    private void removeHighlightById(String docInfo) {
        runScript(String.format("removeHighlight(%s)", JSONObject.quote(docInfo)));
    }

    public void clearSelection2() {
        runScript("clearSelection()");
    }

    public void setListener(ReaderListener listener) {
        this.listener = listener;
    }

    public void setClickWordListener(WordClickListener clickWordListener) {
        this.clickWordListener = clickWordListener;
    }

    public void setLayoutListener(LayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    @Override
    public void loadData(String html, String mimeType, String encoding) {
        // Each load wraps the HTML with the config current at that moment; a later setConfig has
        // no effect until the next load.
        super.loadData(wrapHtml(getContext(), html, config), mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, wrapHtml(getContext(), data, config), mimeType, encoding, historyUrl);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // The caller's callback is ignored; the view always uses its own selection callback.
        return super.startActionMode(new LegacySelectionCallback(this));
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return super.startActionMode(new SelectionCallback(this), type);
    }

    void runScript(String code) {
        runScript(code, null);
    }

    void runScript(String code, ValueCallback<Object> callback) {
        runScriptOnView(this, code, callback);
    }

    /**
     * Posting keeps evaluateJavascript on the UI thread even when the caller is on the bridge
     * thread, such as onHtmlClick. The script runs after anything already queued.
     */
    static void runScriptOnView(WebView webView, String code, ValueCallback<Object> callback) {
        webView.post(() -> {
            evaluateOnView(webView, code, callback);
        });
    }

    private static void evaluateOnView(WebView webView, String code, ValueCallback<Object> callback) {
        // The method reference adapts the Object-typed callback to the String-typed callback that
        // WebView expects; a null callback discards the result.
        webView.evaluateJavascript(code, callback == null ? null : callback::onReceiveValue);
    }

    private void requestSelectionInfo() {
        // The page is expected to return JSON of the form {rect:{left,top,right,bottom},
        // range:{start,end,content}}.
        runScript("getSelectionInfo()", value -> {
            onSelectionInfo(value);
        });
    }

    private void onSelectionInfo(Object data) {
        try {
            JSONObject json = new JSONObject(data.toString());
            Rect rc = RectHelper.parseRect(getResources(), (JSONObject) json.get("rect"));
            HighlightRange range = HighlightRange.fromJson((JSONObject) json.get("range"));
            ApeLog.logDebug(TAG, "onSelect listener is empty:" + (listener == null));
            if (listener != null) {
                listener.onSelectionChanged(this, range, rc);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is captured when the request is sent, so a listener set later does not receive
     * this result.
     */
    private void requestSelectedWord(WordClickListener clickWordListener) {
        runScript("getSelectionWord()", value -> {
            onSelectedWord(clickWordListener, value);
        });
    }

    private void onSelectedWord(WordClickListener clickWordListener, Object data) {
        try {
            JSONObject json = new JSONObject(data.toString());
            if (clickWordListener != null) {
                // optString returns an empty string when the page reports no "word" field.
                clickWordListener.onWordClick(this, json.optString("word"));
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onDestroyActionMode on the UI thread, whenever a selection mode closes.
     */
    private void dispatchSelectionEnd() {
        if (listener != null) {
            listener.onSelectionEnd();
        }
    }

    public interface WordClickListener {
        void onWordClick(EpubWebView view, String word);
    }

    /**
     * All methods are no-op defaults, so implementers override only the events they need. Every
     * call arrives on the UI thread.
     */
    public interface ReaderListener {
        default void onHtmlClick2() {
        }

        default void onSelectionChanged(EpubWebView view, HighlightRange range, Rect rc) {
        }

        default void onSelectionEnd() {
        }

        default void onNoteTap(EpubWebView view, String docInfo, HighlightRange range, Rect rc) {
        }

        default void onUnderlineTap(EpubWebView view, String docInfo, HighlightRange range, Rect rc) {
        }

        default void onLoadingStart() {

        }

        default void onLoadingEnd() {

        }
    }

    /**
     * Called on the UI thread after the page reports a new page index or a finished layout.
     */
    public interface LayoutListener {
        default void onPageChanged2(int index) {

        }

        default void onLayoutEnd2(int count) {
        }
    }

    /**
     * start and end are offsets within the chapter. type is set only by parse, and fromJson leaves
     * it null. content comes from the page in fromJson, and handleHighlightTap sets it after
     * parse.
     */
    static public class HighlightRange {
        public int start;
        public int end;
        public String content;
        public String type;

        private HighlightRange() {
        }

        /**
         * split drops trailing empty strings, so "10$15$1$note$" yields four parts. The third
         * part, the sequence number, is ignored. Missing parts or non-numeric offsets throw, and
         * handleHighlightTap catches the error.
         */
        public static HighlightRange parse(String data) throws Exception {
            HighlightRange range = new HighlightRange();
            if (CollectionUtils2.isEmpty(data)) {
                throw new Exception("Illegal format " + data);
            }
            String[] parts = data.split("\\$");
            if (parts.length < 4) {
                throw new Exception("Illegal format " + data);
            }
            range.start = Integer.parseInt(parts[0]);
            range.end = Integer.parseInt(parts[1]);
            range.type = parts[3];
            return range;
        }

        public static HighlightRange fromJson(JSONObject json) throws JSONException {
            HighlightRange range = new HighlightRange();
            range.start = json.getInt("start");
            range.end = json.getInt("end");
            range.content = json.getString("content");
            return range;
        }
    }

    /**
     * Multiplies each edge by display density and truncates, changing the Rect in place. Example:
     * density 2.75 and left 10 give 27.
     */
    static class RectHelper {
        public static Rect scaleRect(Resources resources, Rect rect) {
            float density = resources.getDisplayMetrics().density;
            rect.left = (int) (rect.left * density);
            rect.top = (int) (rect.top * density);
            rect.right = (int) (rect.right * density);
            rect.bottom = (int) (rect.bottom * density);
            return rect;
        }

        public static Rect parseRect(Resources resources, JSONObject json) throws JSONException {
            return scaleRect(resources, parseRectJson(json));
        }

        public static Rect parseRectFromString(Resources resources, String data) throws JSONException {
            return parseRect(resources, new JSONObject(data));
        }

        private static Rect parseRectJson(JSONObject json) throws JSONException {
            Rect rect = new Rect();
            rect.left = json.getInt("left");
            rect.top = json.getInt("top");
            rect.right = json.getInt("right");
            rect.bottom = json.getInt("bottom");
            return rect;
        }
    }

    static private String wrapHtml(final Context context, String html, Config config) {
        if (config == null) {
            config = new Config();
        }
        StringBuilder builder = new StringBuilder();
        // Everything built here is inserted just before each "</head>" in the page; a page without
        // that tag gets no assets at all.
        builder.append(String.format("<link href=\"%s\" rel=\"stylesheet\" type=\"text/css\"/>", "file:///android_asset/css/epub.css"));
        builder.append("\n");

        String jquery = String.format("<script type=\"text/javascript\" src=\"%s\"></script>", "file:///android_asset/js/jquery-3.6.0.min.js") + "\n";
        String jsface = String.format("<script type=\"text/javascript\" src=\"%s\"></script>", "file:///android_asset/js/jsface.min.js") + "\n";
        String core = String.format("<script type=\"text/javascript\" src=\"%s\"></script>", "file:///android_asset/js/rangy-core.js") + "\n";
        String highlighter = String.format("<script type=\"text/javascript\" src=\"%s\"></script>", "file:///android_asset/js/rangy-highlighter.js") + "\n";
        String classAppier = String.format("<script type=\"text/javascript\" src=\"%s\"></script>", "file:///android_asset/js/rangy-classapplier.js") + "\n";
        String serializer = String.format("<script type=\"text/javascript\" src=\"%s\"></script>", "file:///android_asset/js/rangy-serializer.js") + "\n";
        String rangefix = String.format("<script type=\"text/javascript\" src=\"%s\"></script>", "file:///android_asset/js/rangefix.js") + "\n";
        String cfi = String.format("<script type=\"text/javascript\" src=\"%s\"></script>", "file:///android_asset/js/readium-cfi.umd.js") + "\n";
        String swipper = String.format("<script type=\"text/javascript\" src=\"%s\"></script>", "file:///android_asset/js/swipper.js") + "\n";
        String reader = String.format("<script type=\"text/javascript\" src=\"%s\"></script>", "file:///android_asset/js/epub.js") + "\n";
        String viewport = "<meta name=\"viewport\" content=\"height=device-height, user-scalable=no\" />";

        // Synchronous scripts run in document order, so this order decides which libraries exist
        // when each later script, ending with epub.js, runs.
        builder.append(jquery);
        builder.append(jsface);
        builder.append(core);
        builder.append(highlighter);
        builder.append(classAppier);
        builder.append(serializer);
        builder.append(rangefix);
        builder.append(cfi);
        builder.append(swipper);

        builder.append(reader);
        builder.append(viewport);

        html = html.replace("</head>", "\n" + builder.toString() + "\n" + "</head>");
        String htmlStyle = "";
        // Unknown theme indexes fall back to theme 0 through themeName.
        String className = Config.themeName(config.theme) + " ";

        if (config.direction == Config.Direction.HORIZONTAL) {
            className += "directionHorizontal ";
        }
        else {
            className += "directionVertical ";
        }

        // Font size is fontScale times 16px, so a scale of 1.0 gives "font-size:16.0px". The
        // onclick attribute calls the page's onClickHtml.
        htmlStyle = String.format("<html style=\"%s\" class=\"%s\" onclick=\"onClickHtml()\"", config != null ? String.format("font-size:%spx", config.fontScale * 16) : htmlStyle, className);
        html = html.replace("<html", htmlStyle);
        // The same theme and direction classes go on both the html and body elements.
        html = html.replace("<body", String.format("<body class=\"%s\"", className));
        return html;
    }

    /**
     * The three maps are keyed by small indexes: 0 to 3 for themes and 0 to 2 for font size steps.
     * For example, font step 2 maps to 1.17.
     */
    public static class Config {
        public static final Map<Integer, String> themeNames = new HashMap<Integer, String>() {
            {
                put(0, "themeWhite");
                put(1, "themeGreen");
                put(2, "themeYellow");
                put(3, "themeBlack");
            }
        };

        public static final Map<Integer, Integer> themeColors = new HashMap<Integer, Integer>() {
            {
                put(0, 0xfff7f7f7);
                put(1, 0xffb3d1b1);
                put(2, 0xffe9e3d4);
                put(3, 0xff1b2126);
            }
        };

        public static final Map<Integer, Float> fontScales = new HashMap<Integer, Float>() {
            {
                put(0, 0.93f);
                put(1, 1f * 1f);
                put(2, 1.17f * 1.0f);
            }
        };

        /**
         * Example: theme 7 is not a key, so it becomes 0 and returns "themeWhite".
         */
        public static String themeName(int theme) {
            if (!themeNames.containsKey(theme)) {
                theme = 0;
            }
            return themeNames.get(theme);
        }

        public static enum Direction {
            HORIZONTAL("horizontal"),
            VERTICAL("vertical");

            String value;

            Direction(String value) {
                this.value = value;
            }

            @Override
            public String toString() {
                return value;
            }
        }

        public float fontScale = 1.0f;
        public int theme = 0;
        public Direction direction = Direction.HORIZONTAL;
    }
}
