/*
 * Parses UBB markup into an element tree, builds a RenderedDocument from it and shows that
 * document as a View. onMeasure lays out every line, and onDraw paints marks, content, mark
 * backgrounds and the selection in content coordinates shifted by the padding. Touch handling
 * shares selectInfo, selecting, touchMode and the down position: it scrolls scrollable rows,
 * starts a selection after a long press, drags selection handles and routes taps to marks, images
 * or element listeners. parse, getElements and getSelectText need setUbb first, because document
 * and render stay null until then.
 */
package com.vallenix.android.ubb;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.vallenix.android.ubb.latex.element.LatexElement;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnnotationRenderer;
import unnamed.CollectionUtils;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.DimenUtils;
import unnamed.ElementTree;
import unnamed.ElementView;
import unnamed.FormulaRender;
import unnamed.ImageElement;
import unnamed.ImageLoadCallback;
import unnamed.ImageRender;
import unnamed.LineContainer;
import unnamed.RenderedDocument;
import unnamed.RenderedDocumentBuilder;
import unnamed.ScrollableRow;
import unnamed.SelectInfo;
import unnamed.TextIndexed;
import unnamed.UbbElement;
import unnamed.UbbParser;
import unnamed.UbbUtils;

public class UbbView extends View {
    public static final int DEFAULT_WIDTH = DensityUtils2.dp2px(60F);
    public static final int DEFAULT_HEIGHT = DensityUtils2.dp2px(40F);
    private static final String TAG = UbbView.class.getSimpleName();

    //--------------------------------------------数据变量
    private ElementTree document;
    private LatexElement.Style latexStyle = LatexElement.Style.EDITABLE;
    private RenderedDocument render;
    /**
     * Ranges painted by onDraw and searched on tap; setMarkList stores the caller's list itself,
     * so addMark and removeMark change that same list.
     */
    private List<MarkInfo> markList;
    /**
     * Outer scrolling container: touch code asks it to stop intercepting while a row scrolls or a
     * handle is dragged, and setScrollView attaches a touch listener to it.
     */
    private ViewGroup scrollView;
    /**
     * Per-view loader; getImageProcessor falls back to the ProcessorHolder one when this is null.
     */
    protected UbbView.ImageProcessor imageProcessor;
    private UbbView.SelectionDelegate delegate;
    private UbbView.ClickListener elementClickListener;
    //----------------------------------------------

    //---------------------------------------------绘制属性-----------------------------------------
    private int textSize;
    private int textColor;
    private int lineSpacing;      //行间距
    private int paragraphSpacing; //段落之间的距离
    private float letterSpacing;
    private int indentNum;
    private boolean selectable;
    private int selectCursorWidth = DensityUtils2.dp2px(2F);
    private int selectCursorCircleRadius = DensityUtils2.dp2px(5F);
    private int selectCursorColor = -12813060;
    private int selectColor = 0x333C7CFC;
    private int markStyle = 1;
    //----------------------------------------------------------------------------------------------

    //---------------------------------------------手势变量-----------------------------------------
    private int touchMode = 0;
    /**
     * Current selected offsets. Hit testing treats start..start+1 as the first character and
     * end-1..end as the last; setSelectIndex and handleSelectTouch replace the object, while
     * updateSelection and clearSelection edit it in place.
     */
    private SelectInfo selectInfo = new SelectInfo();
    /**
     * Static, so converted from 20dp once when the class loads; isTap and isLongPress both allow
     * at most this much movement on each axis.
     */
    private final static int touchSlop = DensityUtils2.dp2px(20F);
    /**
     * Raw view coordinates of the last ACTION_DOWN, which the tap and long-press checks measure
     * movement against.
     */
    private int downX;
    private int downY;
    /**
     * Passed to ScrollableRow.scroll as the previous x, then updated after each scroll step.
     */
    private int lastX;
    private long downTime;
    /**
     * Set once a long press starts a selection while a delegate is present; clearSelection is the
     * only shown place that sets it back to false.
     */
    private boolean selecting;
    private boolean debug = false;
    /**
     * Posts a delayed check so a selection can start when no further touch event arrives before
     * the long-press timeout.
     */
    private final UbbView.LongPressRunner longPressRunner = new UbbView.LongPressRunner();
    //----------------------------------------------------------------------------------------------
    private ImageRender.ImageLoader imageDelegate;
    private FormulaRender.FormulaLoader formulaDelegate;
    private AnnotationRenderer.ReadListener annDelegate;

    public UbbView(Context context) {
        this(context, null);
    }

    public UbbView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UbbView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults are set first; initAttributes then overwrites them from the XML attributes, and
        // initDelegates runs last.
        markList = new ArrayList<>();
        paragraphSpacing = DimenUtils.dp2px(getContext(), 10);
        textSize = DimenUtils.dp2px(getContext(), 18);
        lineSpacing = DimenUtils.dp2px(getContext(), 10);
        initAttributes(context, attrs, defStyleAttr);

        initDelegates();
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The TypedArray must be recycled once it has been read, which the last line of this
        // method does.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UbbViewNew, defStyleAttr, 0);
        textSize = (int) ta.getDimension(R.styleable.UbbViewNew_ubb_textSize, DimenUtils.dp2px(context, 18));
        textColor = ta.getColor(R.styleable.UbbViewNew_ubb_textColor, getResources().getColor(R.color.ubb_text_default));
        lineSpacing = (int) ta.getDimension(R.styleable.UbbViewNew_ubb_lineSpace, DimenUtils.dp2px(context, 10));
        paragraphSpacing = (int) ta.getDimension(R.styleable.UbbViewNew_ubb_paragraphSpace, DimenUtils.dp2px(getContext(), 10));
        indentNum = ta.getInteger(R.styleable.UbbViewNew_ubb_indentNum, 0);
        letterSpacing = ta.getFloat(R.styleable.UbbViewNew_ubb_letterSpacing, 0F);
        selectable = ta.getBoolean(R.styleable.UbbViewNew_ubb_selectable, false);
        ta.recycle();
    }

    /**
     * Method references bound to this view, so the loaders handed out by getImageDelegate and
     * getFormulaDelegate route through getImageProcessor. Subclasses can override this to supply
     * other loaders.
     */
    protected void initDelegates() {
        imageDelegate = this::loadImage;
        formulaDelegate = this::loadFormula;
    }

    /**
     * With no processor available the request is dropped and callback is never called. On success
     * the caller's callback runs first, then a redraw is posted so invalidate happens on the UI
     * thread whatever thread the processor reports on.
     */
    private void loadImage(String url, int width, int height, final ImageLoadCallback callback) {
        if (getImageProcessor() != null) {
            getImageProcessor().loadImage(url, width, height, new ImageLoadCallback() {
                @Override
                public void onImageLoadSuccess(Bitmap bitmap) {
                    callback.onImageLoadSuccess(bitmap);
                    post(() -> invalidateView());
                }

                private void invalidateView() {
                    UbbView.this.invalidate();
                }

                @Override
                public void onImageLoadStart() {
                    callback.onImageLoadStart();
                }
            });
        }
    }

    /**
     * Same flow as loadImage, but through the processor's loadFormula.
     */
    private void loadFormula(String url, int width, int height, final ImageLoadCallback callback) {
        if (getImageProcessor() != null) {
            getImageProcessor().loadFormula(url, width, height, new ImageLoadCallback() {
                @Override
                public void onImageLoadSuccess(Bitmap bitmap) {
                    callback.onImageLoadSuccess(bitmap);
                    post(() -> invalidateView());
                }

                private void invalidateView() {
                    UbbView.this.invalidate();
                }

                @Override
                public void onImageLoadStart() {
                    callback.onImageLoadStart();
                }
            });
        }
    }

    private ImageProcessor getImageProcessor() {
        // The per-view processor wins; otherwise the process-wide one is used, which may also be
        // null.
        return ((this.imageProcessor != null) ? this.imageProcessor : UbbView.ProcessorHolder.getInstance().getProcessor());
    }

    public void setImageProcessor(UbbView.ImageProcessor imageProcessor) {
        this.imageProcessor = imageProcessor;
    }

    public void setDelegate(UbbView.SelectionDelegate delegate) {
        this.delegate = delegate;
    }

    public void setElementClickListener(UbbView.ClickListener elementClickListener) {
        this.elementClickListener = elementClickListener;
    }

    public void setAnnDelegate(AnnotationRenderer.ReadListener annDelegate) {
        this.annDelegate = annDelegate;
    }

    public void setUbb(String ubb) {
        // Logs the raw markup to the crash-report log before parsing.
        BuglyLog.d("ubb", "ubb: " + ubb);
        UbbParser ubbParser = new UbbParser();
        ElementTree rootElement = ubbParser.parse(ubb);
        // A new builder per call, given this view, so each setUbb produces a fresh
        // RenderedDocument.
        RenderedDocumentBuilder builder = new RenderedDocumentBuilder(this);
        setUbb(rootElement, builder);
    }

    public void setUbb(ElementTree element, RenderedDocumentBuilder builder) {
        this.document = element;
        // Marks and the current selection are kept across a new document; requestLayout is needed
        // because line layout runs inside onMeasure.
        this.render = builder.build(this.document);
        requestLayout();
        invalidate();
    }

    /**
     * 获取renderedDocument里面包含了line的行数
     *
     * @return 行数
     */
    public int getLineCount() {
        // Returns zero before setUbb has run.
        if (render == null) {
            return 0;
        }
        return render.countLines();
    }


    public void setTextSize(int textSize) {
        // Zero is ignored, and the previous size is kept.
        if (textSize == 0) {
            return; //文字大小为0，异常的情况，不处理
        }
        this.textSize = textSize;
        requestLayout();
        invalidate();
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    /**
     * The line height reported here is simply the text size.
     */
    public int getLineHeight() {
        return getTextSize();
    }

    public int getSelectColor() {
        return selectColor;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public LatexElement.Style getLatexStyle() {
        return latexStyle;
    }

    public void setLatexStyle(LatexElement.Style style) {
        this.latexStyle = style;
    }

    public void setMarkList(List<MarkInfo> markList) {
        this.markList = markList;
        invalidate();
    }

    public void addMark(MarkInfo mark) {
        this.markList.add(mark);
        invalidate();
    }

    public void removeMark(MarkInfo mark) {
        // Removal uses MarkInfo.equals, so the first mark with the same start and end is removed,
        // whatever its type or style.
        this.markList.remove(mark);
        invalidate();
    }

    public List<MarkInfo> getMarkList() {
        return markList;
    }

    public void setMarkStyle(int style) {
        this.markStyle = style;
        invalidate();
    }

    public List<UbbElement> parse(String tag) {
        // Looks up parsed elements by tag name; this needs setUbb first, since document is null
        // until then.
        return document.findByName(tag);
    }

    /**
     * 获取内部存储的content
     */
    @Deprecated
    public RenderedDocument getDocumentRender() {
        return this.render;
    }

    /**
     * Scans only the direct children of each rendered line; the unchecked cast is backed by the
     * isInstance test.
     */
    public <T extends ElementView> List<T> getElements(Class<T> clazz) {
        List<T> elements = new ArrayList<>();
        for (LineContainer container : this.render.getLines()) {
            for (ElementView child : container.getChildren()) {
                if (clazz.isInstance(child)) {
                    elements.add((T) child);
                }
            }
        }
        return elements;
    }

    /**
     * 设置缩进字数
     */
    public void setIndent(int indentNum) {
        this.indentNum = indentNum;
    }

    public int getIndentNum() {
        return this.indentNum;
    }

    public boolean isSelecting() {
        return selecting;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        // Turning selection off also drops any current selection.
        if (!selectable) {
            clearSelection();
        }
    }

    public void clearSelection() {
        this.selecting = false;
        // Resets the existing SelectInfo in place rather than replacing it.
        selectInfo.reset();
        invalidate();
    }

    public void setSelectIndex(int start, int end) {
        // Sets the range directly without entering selecting mode, so touch code still treats the
        // view as not selecting.
        selectInfo = new SelectInfo(start, end);
        invalidate();
    }

    /**
     * 选择光标的宽度
     *
     * @return 光标宽度
     */
    public int getSelectCursorWidth() {
        return selectCursorWidth;
    }

    public void setSelectCursorWidth(int selectCursorWidth) {
        this.selectCursorWidth = selectCursorWidth;
    }

    public int getSelectCursorCircleRadius() {
        return selectCursorCircleRadius;
    }

    public void setSelectCursorCircleRadius(int selectCursorCircleRadius) {
        this.selectCursorCircleRadius = selectCursorCircleRadius;
    }

    public void setParagraphSpacing(int paragraphSpacing) {
        this.paragraphSpacing = paragraphSpacing;
        requestLayout();
        invalidate();
    }


    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public ImageRender.ImageLoader getImageDelegate() {
        return imageDelegate;
    }

    public FormulaRender.FormulaLoader getFormulaDelegate() {
        return formulaDelegate;
    }

    public AnnotationRenderer.ReadListener getAnnDelegate() {
        return annDelegate;
    }

    public UbbView.ClickListener getElementClickListener() {
        return elementClickListener;
    }

    public UbbView.SelectionDelegate getDelegate() {
        return delegate;
    }

    public int getSelectCursorColor() {
        return selectCursorColor;
    }

    public void setSelectCursorColor(int selectCursorColor) {
        this.selectCursorColor = selectCursorColor;
    }

    //获取选中区间start和end之间的文字
    public String getSelectText() {
        // Needs a rendered document; the offsets come from selectInfo as set by touch or by
        // setSelectIndex.
        return render.getTextBetween(this.selectInfo.start, this.selectInfo.end);
    }

    public SelectInfo getSelectInfo() {
        return this.selectInfo;
    }

    //=======================================================================================================================================

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //widthMeasureSpec和heightMeasureSpec的组成：30位数据 + 两位bit的mode
        if (render == null) {
            // Without a document, the default View measurement applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int paddingH = getPaddingLeft() + getPaddingRight();
        // && binds before ||, so layout runs when some content width remains after padding, or
        // when the width is unconstrained.
        if (width != 0 && width - paddingH > 0 || widthMode == MeasureSpec.UNSPECIFIED) {

            int paddingV = getPaddingTop() + getPaddingBottom();

            int row = 0;
            int maxWidth = 0;
            row = this.render.getLines().size();
            int length = row;

            int lastTop = 0;
            for (int i = 0; i < length; i++) {
                LineContainer rowData = this.render.getLines().get(i);
                // Each line is laid out at x 0 and the running top within the content width, so
                // measuring also positions every line.
                rowData.layout(0, lastTop, width - paddingH, new ArrayList<>());      //全局的width
                // Spacing goes between lines only: heights 30, 40 and 30 with spacing 10 give
                // lastTop = 30+10+40+10+30 = 120.
                lastTop += rowData.getHeight();
                if (i != length - 1) {
                    lastTop += this.paragraphSpacing;
                }

                if (rowData.getWidth() > maxWidth) {
                    maxWidth = rowData.getWidth();
                }
            }

            //加上边框的宽度
            int measureWidth = maxWidth + paddingH;
            // The measured size adds the padding back to the widest line and to the total line
            // height.
            int measureHeight = lastTop + paddingV;
            // EXACTLY keeps the given size, AT_MOST caps the content size (a limit of 500 with
            // content of 320 gives 320), and UNSPECIFIED takes the content size; height follows
            // the same rules below.
            switch (widthMode) {
                case MeasureSpec.EXACTLY:
                    break;
                case MeasureSpec.AT_MOST:
                    width = Math.min(width, measureWidth);
                    break;
                case MeasureSpec.UNSPECIFIED:
                default:
                    width = measureWidth;
                    break;
            }

            switch (heightMode) {
                case MeasureSpec.EXACTLY:
                    break;
                case MeasureSpec.AT_MOST:
                    height = Math.min(height, measureHeight);
                    break;
                case MeasureSpec.UNSPECIFIED:
                default:
                    height = measureHeight;
                    break;
            }

            setMeasuredSize(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Protected hook so subclasses can adjust the final size.
     */
    protected void setMeasuredSize(int width, int height) {
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Translates by the padding so the document draws in content coordinates, the same space
        // that toContentX and toContentY map touches into.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // Each later call paints over the earlier ones: marks, then content, then mark
        // backgrounds, then the selection on top.
        if (this.render != null) {
            //绘制划线
            this.render.drawMarks(canvas, markList);
            //绘制内容
            this.render.draw(canvas);
            //绘制划线
            this.render.drawMarkBackgrounds(canvas, markList);
            //绘制选择
            this.render.drawSelection(canvas, selectInfo);
        }
        canvas.restore();
    }

    //=======================================================================================================================================

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without rendered lines the event is not consumed.
        if (this.render == null || CollectionUtils.isEmpty(render.getLines())) {
            return false;
        }

        // Every event cancels a pending long-press check, so the timer scheduled on ACTION_DOWN
        // fires only if no other touch event arrives before the long-press timeout.
        longPressRunner.cancel();
        boolean consumed = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = (int) event.getX();
                downY = (int) event.getY();
                lastX = downX;

                // This lookup uses raw view coordinates. When the view is not selectable, has no
                // click listener and no image sits here, the gesture is left to others.
                ElementView clickable = render.findElementAt(downX, downY);
                //不可选择、没有点击监听且不是图片时，不消费事件
                if (!selectable && elementClickListener == null && !(clickable instanceof ImageRender)) {
                    consumed = false;
                    break;
                }

                // While a selection is shown, a touch first checks whether it lands on the start
                // or end handle, and a hit skips the rest. The long-press timer below is scheduled
                // only when not selecting, on a copy made by MotionEvent.obtain because the
                // framework recycles the original after dispatch; the runner recycles that copy.
                if (selecting) {
                    if (delegate != null) {
                        delegate.onSelectionStart(this);
                    }

                    int xx = toContentX(downX);
                    int yy = toContentY(downY);

                    List<Rect> startRects = render.getRectsBetween(selectInfo.start, selectInfo.start + 1);
                    List<Rect> endRects = render.getRectsBetween(selectInfo.end - 1, selectInfo.end);
                    // touchMode 0 means no handle was hit; updateSelection treats 1 as moving the
                    // start edge and 2 as moving the end edge, and ACTION_UP or ACTION_CANCEL
                    // resets it.
                    touchMode = UbbUtils.hitTestZone(startRects, endRects, xx, yy);
                    if (touchMode != 0) {
                        break;
                    }
                }

                //开放定时器
                if (selectable && !selecting) {
                    //长按超时后检查是否进入选择
                    longPressRunner.schedule(MotionEvent.obtain(event));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Uses the tap timeout, not the long-press one: once a touch outlasts a tap,
                // moving over a scrollable row scrolls it.
                boolean longPressDetected = System.currentTimeMillis() - downTime > ViewConfiguration.getTapTimeout();

                ElementView element = render.findElementAt((int) event.getX(), (int) event.getY(), false);
                boolean findElement = element != null && element instanceof ScrollableRow;
                ScrollableRow row;
                // 表格的滑动
                if (!selecting && longPressDetected && findElement && (row = (ScrollableRow) element).isScrollable()) {
                    //不许scrollView translate，需要了列表后，不允许外面的列表translate
                    if (scrollView != null) {
                        // Keeps the outer container, or else the direct parent, from taking over
                        // the drag while the row scrolls.
                        scrollView.requestDisallowInterceptTouchEvent(true);
                    } else if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }

                    // lastX is updated after scrolling, so the next move passes this event's x as
                    // the previous one.
                    row.scroll(event.getX(), event.getY(), lastX);
                    lastX = (int) event.getX();
                    invalidate();
                } else if (isLongPress(downTime, event.getX() - downX, event.getY() - downY)) {
                    //现在的LongPress和ViewConfiguration里头的长按不一样，这里只有Move到一半才会被触发，但
                    //ViewConfiguration里头的代码有一个定时器，就算扳住不动了也会被触发
                    handleSelectTouch(event);
                } else if (selecting) {
                    // Dragging while a selection is shown moves a handle; the outer container is
                    // told to leave the gesture alone only when a handle was hit.
                    updateSelection(toContentX(event.getX()), toContentY(event.getY()));
                    if (touchMode != 0 && scrollView != null) {
                        scrollView.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The handle drag ends, and the outer container may intercept again.
                touchMode = 0;
                if (scrollView != null) {
                    scrollView.requestDisallowInterceptTouchEvent(false);    //设置不联动
                }
                // Tap order: dismiss a selection when a delegate exists; otherwise a mark under
                // the finger, otherwise the element under it, with images going to the processor
                // and other elements to the click listener and then to performClick.
                if (isTap(downTime, event.getX() - downX, event.getY() - downY)) {
                    if (selecting && delegate != null) {
                        delegate.onSelectionStart(this);
                        clearSelection();
                    } else {
                        //判断这一部分是否展示了Mark元素
                        int xxx = toContentX(event.getX());
                        int yyy = toContentY(event.getY());
                        // A mark hit is reported with its range's rects in window coordinates and
                        // stops any further click handling.
                        MarkInfo mark = render.findMarkAtPoint(xxx, yyy);
                        if (mark != null && delegate != null) {
                            delegate.onMarkClick(this, mark, getSelectRects(mark.start, mark.end));
                            break;
                        }
                        //点击之后查找
                        ElementView ret = render.findElementAt(xxx, yyy);
                        if (ret != null) {
                            if (ret instanceof ImageRender) {
                                if (getImageProcessor() != null) {
                                    // Casts the element of an ImageRender to ImageElement and
                                    // passes its content to onImageClick.
                                    getImageProcessor().onImageClick(((ImageElement) ret.getElement()).getContent());
                                }
                            } else if (elementClickListener == null || !elementClickListener.performClick(ret, xxx, yyy)) {
                                // Runs when no listener exists or when the listener returns false.
                                performClick();
                            }
                        } else {
                            performClick();
                        }
                    }
                } else if (selecting) {
                    // A drag or long press that ended with a selection reports the final range and
                    // its on-screen rects; without a delegate, the selection is dropped.
                    if (delegate != null) {
                        delegate.onSelectionChanged(this, selectInfo, getSelectRectOnScreen());
                    } else {
                        clearSelection();
                    }
                } else {
                    // Any other gesture that is not a tap clears the selection.
                    clearSelection();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchMode = 0;
                if (scrollView != null) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }

        // consumed is false only in the unhandled ACTION_DOWN case, which leaves the decision to
        // View's default handling.
        return consumed || super.onTouchEvent(event);
    }

    /**
     * 添加通知scrollView滑动的delegate
     */
    public void setScrollView(ViewGroup scrollView) {
        // A null argument is ignored, and the previous container is kept.
        if (scrollView == null) {
            return;
        }

        this.scrollView = scrollView;
        // Replaces any touch listener on the container, and always returns false so the container
        // still scrolls. While a selection is shown with a delegate, a tap on the container clears
        // the selection, and a scroll reports its new on-screen rects 300 ms after the gesture
        // ends; CANCEL is handled like UP.
        this.scrollView.setOnTouchListener(new View.OnTouchListener() {
            private float touchX;
            private float touchY;
            private long touchTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (selecting && delegate != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchTime = System.currentTimeMillis();
                            touchX = event.getX();
                            touchY = event.getY();
                            delegate.onSelectionStart(UbbView.this);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            if (isTap(touchTime, event.getX() - touchX, event.getY() - touchY)) {
                                clearSelection();
                            } else {
                                postDelayed(() -> notifySelectionChanged(), 300);
                            }
                            break;
                    }
                }
                return false;
            }

            private void notifySelectionChanged() {
                delegate.onSelectionChanged(UbbView.this, selectInfo, getSelectRectOnScreen());
            }
        });
    }

    public ViewGroup getScrollView() {
        return scrollView;
    }

    private static boolean isTap(long startTime, float dx, float dy) {
        //点击到抬起消耗的时间
        long duration = System.currentTimeMillis() - startTime;
        // A tap means the touch was released within the tap timeout and moved at most touchSlop on
        // each axis.
        if (duration > ViewConfiguration.getTapTimeout()) {
            return false;
        }

        if (Math.abs(dx) > touchSlop) {
            return false;
        }
        if (Math.abs(dy) > touchSlop) {
            return false;
        }

        return true;
    }

    private static boolean isLongPress(long startTime, float dx, float dy) {
        //触碰到现在消耗的时间
        long duration = System.currentTimeMillis() - startTime;
        // A long press means at least the long-press timeout has passed while the touch stayed
        // within touchSlop on both axes.
        if (duration < ViewConfiguration.getLongPressTimeout()) {
            return false;
        }

        if (Math.abs(dx) > touchSlop) {
            return false;
        }
        if (Math.abs(dy) > touchSlop) {
            return false;
        }

        return true;
    }

    private boolean handleSelectTouch(MotionEvent event) {
        // Only starts a new selection: returns false when the view is not selectable, when it is
        // already selecting, or when nothing selectable lies at the point.
        if (!selectable) {
            return false;
        }

        int xx = toContentX(event.getX());
        int yy = toContentY(event.getY());
        if (!selecting) {
            // The selection that the document picks at the touched point replaces selectInfo even
            // when no delegate exists, although without a delegate selecting stays false.
            selectInfo = render.getSelectionAt(xx, yy);
            if (selectInfo.isEmpty()) {
                return false;
            }
            if (delegate != null) {
                // A mark under the finger is reported as a long press on that mark instead of as a
                // new selection; either way, with a delegate the view enters selecting mode and
                // redraws.
                MarkInfo mark = render.findMarkAtOffset(xx, yy);
                if (mark == null) {
                    delegate.onSelectionChanged(this, selectInfo, getSelectRectOnScreen());
                } else {
                    delegate.onMarkLongPress(this, mark, getSelectRects(mark.start, mark.end));
                }
                selecting = true;
                invalidate();
            }
            return true;
        }
        return false;
    }

    /**
     * Holds one copied event at a time; onTouchEvent cancels before every schedule, so at most one
     * delayed run is pending.
     */
    class LongPressRunner implements Runnable {
        private MotionEvent pendingEvent;

        private LongPressRunner() {
        }

        public void schedule(MotionEvent event) {
            pendingEvent = event;
            postDelayed(this, ViewConfiguration.getLongPressTimeout());
        }

        public void cancel() {
            // Recycles the copy and removes any posted run; calling it with nothing pending only
            // removes callbacks.
            if (pendingEvent != null) {
                pendingEvent.recycle();
            }
            pendingEvent = null;
            removeCallbacks(this);
        }

        @Override
        public void run() {
            // Runs on the UI thread after the timeout with the ACTION_DOWN copy, then recycles
            // that copy through cancel.
            if (pendingEvent != null) {
                handleSelectTouch(pendingEvent);
                cancel();
            }
        }
    }

    private void updateSelection(int x, int y) {
        // -1 means there is no text offset at the point; the selection is left unchanged and not
        // redrawn.
        int offset = render.offsetAt(x, y);
        if (offset == -1) {
            return;
        }

        // Moving the start past the end swaps roles: start 5, end 10 and offset 14 give start 10,
        // end 14 and touchMode 2. Landing exactly on the end keeps one character selected.
        if (touchMode == 1) { // first
            if (offset > selectInfo.end) {
                selectInfo.start = selectInfo.end;
                selectInfo.end = offset;
                touchMode = 2;
            } else if (offset < selectInfo.end) {
                selectInfo.start = offset;
            } else {
                selectInfo.start = selectInfo.end - 1;
            }
        } else if (touchMode == 2) {
            // Mirror case: start 5, end 10 and offset 3 give start 3, end 5 and touchMode 1.
            if (offset < selectInfo.start) {
                selectInfo.end = selectInfo.start;
                selectInfo.start = offset;
                touchMode = 1;
            } else if (offset > selectInfo.start) {
                selectInfo.end = offset;
            } else {
                selectInfo.end = selectInfo.start + 1;
            }
        }

        invalidate();
    }

    private int toContentX(float x) {
        // Subtracts the padding from touch coordinates, matching the translate in onDraw.
        return (int) (x - getPaddingLeft());
    }

    private int toContentY(float y) {
        return (int) (y - getPaddingTop());
    }

    /**
     * Text elements report rects over their whole length and other elements their bounds; all of
     * them are shifted into window coordinates.
     */
    public List<Rect> getRectsOf(ElementView ev) {
        List<Rect> rects;
        if (ev instanceof TextIndexed) {
            TextIndexed text = (TextIndexed) ev;
            rects = text.getRects(0, text.getLength());
        } else {
            rects = new ArrayList<>();
            rects.add(ev.getBounds());
        }
        return offsetToWindow(rects);
    }

    public List<Rect> getSelectRectOnScreen() {
        return getSelectRects(selectInfo.start, selectInfo.end);
    }

    /**
     * Wraps any range in a temporary SelectInfo so that marks reuse the selection-rect logic,
     * leaving the view's own selectInfo untouched.
     */
    private List<Rect> getSelectRects(int start, int end) {
        SelectInfo selectInfo = new SelectInfo(start, end);
        List<Rect> rects = render.getSelectionRects(selectInfo);
        return offsetToWindow(rects);
    }

    /**
     * Edits the given rects in place, adding the padding and the view's position in the window:
     * padding left 16 and window x 40 turn left 10 into 66.
     */
    private List<Rect> offsetToWindow(List<Rect> rects) {
        int[] offsets = new int[2];
        getLocationInWindow(offsets);
        for (Rect rect : rects) {
            rect.left += getPaddingLeft() + offsets[0];
            rect.right += getPaddingLeft() + offsets[0];
            rect.top += getPaddingTop() + offsets[1];
            rect.bottom += getPaddingTop() + offsets[1];
        }
        return rects;
    }

    /**
     * Return true when the click was handled; false falls back to the view's own performClick.
     */
    public interface ClickListener {
        boolean performClick(ElementView element, int x, int y);
    }

    /**
     * Supplies bitmaps for images and formulas and receives image taps; loads are skipped when
     * neither this view nor ProcessorHolder has a processor.
     */
    public interface ImageProcessor {
        void loadImage(String url, int width, int height, ImageLoadCallback callback);

        void loadFormula(String url, int width, int height, ImageLoadCallback callback);

        void onImageClick(String url);
    }

    /**
     * Rects passed here are in window coordinates. onSelectionStart fires when a touch begins on
     * this view or on its scroll container while a selection is shown.
     */
    public interface SelectionDelegate {
        void onMarkClick(UbbView view, MarkInfo mark, List<Rect> rects);

        void onMarkLongPress(UbbView view, MarkInfo mark, List<Rect> rects);

        void onSelectionChanged(UbbView view, SelectInfo selectInfo, List<Rect> rects);

        void onSelectionStart(UbbView view);
    }

    /**
     * Process-wide fallback processor for views without their own, created lazily with
     * double-checked locking; withImageProcessor returns the holder so calls can be chained.
     */
    public static class ProcessorHolder {
        private static UbbView.ProcessorHolder instance;
        private UbbView.ImageProcessor processor;

        private ProcessorHolder() {
        }

        public static UbbView.ProcessorHolder getInstance() {
            if (instance == null) {
                synchronized (UbbView.ProcessorHolder.class) {
                    if (instance == null) {
                        instance = new UbbView.ProcessorHolder();
                    }
                }
            }

            return instance;
        }

        public UbbView.ProcessorHolder withImageProcessor(UbbView.ImageProcessor processor) {
            this.processor = processor;
            return this;
        }

        public UbbView.ImageProcessor getProcessor() {
            return this.processor;
        }
    }
}
