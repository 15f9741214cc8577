/*
 * Renders UBB content as a column of paragraph views and adds several features on top of the base
 * view: long-press text selection, draggable selection handles, saved highlight areas, tap actions
 * on images, formulas and links, themed label bitmaps and font resizing. For a press,
 * onInterceptTouchEvent first records the time and point and finds any highlight area or handle
 * under the finger; the listener installed by setScrollView then chooses between long press,
 * handle drag, dismissal and showing a highlight. Touch points become UbbPosition values by
 * walking paragraph, line and glyph bounds from the top left while counting blocks. The selection
 * lives in the UbbSelectorPair returned by getInstance, and UbbSelectorPairObserver records which
 * UniUbbView currently owns it, so only that view shows handles and reacts to handle presses.
 * Highlight areas are loaded from and saved to QuestionLogic, keyed by the course, exercise and
 * question or material ids that render stores.
 */
package com.vallenix.android.kyzz.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.vallenix.android.common.data.UbbView.HighlightArea;
import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.font.FontPlugin;
import com.vallenix.android.theme.ThemePlugin;
import com.vallenix.android.common.theme.ThemeUtils;
import com.vallenix.android.common.ubb.UbbPosition;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.UbbSelectorPair.SelectState;
import com.vallenix.android.common.ubb.UbbUtils;
import com.vallenix.android.common.ubb.renderer.FElement;
import com.vallenix.android.common.ubb.renderer.FFormulaSpan;
import com.vallenix.android.common.ubb.renderer.FGlyph;
import com.vallenix.android.common.ubb.renderer.FImageSpan;
import com.vallenix.android.common.ubb.renderer.FLine;
import com.vallenix.android.common.ubb.renderer.FParagraph;
import com.vallenix.android.common.ubb.renderer.FTextSpan;
import com.vallenix.android.common.ubb.renderer.FUrlSpan;
import com.vallenix.android.common.ubb.renderer.UbbConst;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;
import com.vallenix.android.common.ubb.view.FUbbView;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.common.ui.ITextResizable;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.common.util.UrlUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.UniRuntime;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.datasource.BitmapCache;
import com.vallenix.android.kyzz.logic.QuestionLogic;
import com.vallenix.android.kyzz.ubb.UbbSelectorPairObserver;
import com.vallenix.android.kyzz.ui.question.MaterialPanel;
import com.vallenix.android.kyzz.ui.question.MaterialWrapper;
import com.vallenix.android.kyzz.ui.question.OptionItem;
import com.vallenix.android.kyzz.ui.question.UniQuestionScrollView;
import com.vallenix.android.kyzz.util.ActivityUtils;

import java.util.List;

/**
 * 处理同步/异步加载图片/公式
 * 长按选取文字、复制功能
 *
 * @see FUbbView
 */
public class UniUbbView extends FUbbView implements ITextResizable {

    /**
     * Subtracted from every raw touch X and Y before the point is mapped to a UbbPosition or
     * compared with preX and preY, so the point used sits left of and above the finger.
     */
    private final float TOUCH_X_OFFSET = UIUtils.dip2pix(15);   // 触摸点X坐标的校正偏移
    private final float TOUCH_Y_OFFSET = UIUtils.dip2pix(8);    // 触摸点Y坐标的校正偏移

    /**
     * Kept so the shared selector pair can be looked up and passed on to FTextSpan.dealLongPress.
     */
    private Context context;
    private ScrollView scrollView;
    /**
     * Set by render; it builds image and formula URLs and, together with the next two ids, forms
     * the key for loading and saving highlight areas.
     */
    private int courseId;
    private int exerciseId;
    private int questionIdOrMaterialId;
    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent. A gesture counts as a long press once more than
     * LONG_CLICK_TIME_THRESHOLD ms have passed since then and the finger is still inside the move
     * thresholds around preX and preY.
     */
    private long startClickTime;                //用于判断是长按还是单击
    private final int LONG_CLICK_TIME_THRESHOLD = 300;     // 长按判定时间阈值(毫秒)
    private final float X_MOVE_THRESHOLD = UIUtils.dip2pix(8);    //滑动时X的变化量应该大于8才能判定为滑动
    private final float Y_MOVE_THRESHOLD = UIUtils.dip2pix(8);    //滑动时Y的变化量应该大于8才能判定为滑动
    /**
     * Line insets: glyph X positions start at indentBefore, and an end-of-line glyph offset is the
     * line width minus the last glyph width minus indentAfter.
     */
    private final float indentBefore = UbbConst.DEFAULT_INDENT_BEFORE;
    private final float indentAfter = UbbConst.DEFAULT_INDENT_AFTER;

    /**
     * Becomes true on ACTION_DOWN only when this view owns the selection and the press hits a
     * handle. While true, ACTION_MOVE goes to dealMove and ACTION_UP switches the pair to
     * RELEASED.
     */
    private boolean isTouchDownInSelector = false;  //判断是否触摸到滑块
    /**
     * Stops dealLongPress from running twice in one gesture, once on MOVE and again on UP; the
     * listener clears it at the end of every ACTION_UP.
     */
    private boolean hasJustDealLongPress = false;   //是否已经长按执行了选词操作
    /**
     * When true, the listener skips all selection handling but still returns true, so the event is
     * consumed.
     */
    private boolean forbidTouch;                    //不允许拖动

    /**
     * Area under the last ACTION_DOWN, or null. A non-null value makes onInterceptTouchEvent claim
     * the gesture and lets a short tap open that area's handles.
     */
    private HighlightArea selectHighlightArea;      //已高亮区域
    /**
     * Last list loaded from QuestionLogic for this view's ids. getHighLightArea, invalidateAll,
     * adjustSelectorPairIfFontSizeChanged and render reload it, and it is handed to the pair.
     */
    private HighlightAreas selectHighlightAreas;

    /**
     * Offset-corrected ACTION_DOWN point. It moves only when a handle drag passes the move
     * threshold, so long-press checks measure drift from the press point and drag checks measure
     * it from the last handled step.
     */
    private float preX = 0;                         //上一次触摸点的x坐标
    private float preY = 0;                         //上一次触摸点的y坐标

    /**
     * All three constructors keep the context and then call init.
     */
    public UniUbbView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public UniUbbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public UniUbbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Sets a default only when no text size is set yet: the plugin's sp size converted to pixels,
     * with a line space of 0.3 times that.
     */
    private void init() {
        if (getTextSize() == 0) {
            int fontSize = UIUtils.sp2pix(FontPlugin.getInstance().getSize());
            setTextSize(fontSize);
            setLineSpace(getLineSpacingByTextSize(fontSize));
        }
    }

    /**
     * Looked up on every call rather than kept in a field. Whether the pair's state belongs to
     * this view is decided elsewhere by comparing UbbSelectorPairObserver's current view with
     * this.
     */
    private UbbSelectorPair getSelectorPair() {
        return UbbSelectorPair.getInstance(context);
    }

    /**
     * The touch listener is installed only here, so selection gestures are handled only after a
     * scroll view has been supplied. That scroll view is also told not to intercept while a
     * gesture is judged, and its scroll offset is copied into the pair.
     */
    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
        setOnTouchEventListener();
    }

    public void setForbidTouch(boolean forbidTouch) {
        this.forbidTouch = forbidTouch;
    }

    private void setOnTouchEventListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The return of true below covers every event, so the listener consumes each
                // gesture whether or not it acts on it.
                if(!forbidTouch) {
                    if (scrollView != null) {
                        scrollView.requestDisallowInterceptTouchEvent(true);    //禁止ScrollView拦截触摸事件
                    }
                    // ACTION_DOWN needs nothing here because onInterceptTouchEvent has already
                    // stored the time, point, highlight area and handle hit.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                            // Long press on release. All of these must hold: not on a handle, not
                            // already handled in this gesture, no selection shown, held past the
                            // threshold, and still near the press point. Example: press at
                            // (100,200) after offsets, release 400 ms later at (104,203); 400 >
                            // 300, and if 8dp is more than 4 px, both drifts are inside the
                            // threshold, so dealLongPress runs at the release point.
                            if (!isTouchDownInSelector && !hasJustDealLongPress && getSelectorPair().getSelectState() == SelectState.HIDE &&
                                    (System.currentTimeMillis() - startClickTime) > LONG_CLICK_TIME_THRESHOLD &&
                                    Math.abs(event.getX() - TOUCH_X_OFFSET - preX) < X_MOVE_THRESHOLD &&
                                    Math.abs(event.getY() - TOUCH_Y_OFFSET - preY) < Y_MOVE_THRESHOLD) { // 长按
                                hasJustDealLongPress = true;
                                dealLongPress(event.getX() - TOUCH_X_OFFSET, event.getY() - TOUCH_Y_OFFSET);
                            } else if (!isTouchDownInSelector && !hasJustDealLongPress && (getSelectorPair().getSelectState() == SelectState.HIGH_LIGHT || getSelectorPair().getSelectState() == SelectState.RELEASED)) { // UbbSelectorPair是显示状态
                                UbbSelectorPairObserver.getInstanse().setUniUbbView(null);  //注销该UbbSelectorView
                                getSelectorPair().reset();
                            } else if (isTouchDownInSelector) {//滑块松手
                                getSelectorPair().setSelectState(SelectState.RELEASED);
                            } else if (selectHighlightArea != null && getSelectorPair().getSelectState() == SelectState.HIDE) {  //点击单个高亮区域，显示高亮区域的滑块，使其可拖动
                                Pair<Pair<Integer, Integer>, Boolean> pair = getBaseXYAndIsInQuestionPanel();
                                getSelectorPair().setUbbViewX(pair.first.first);                    //设置高亮区域左边滑块的位置
                                getSelectorPair().setUbbViewY(pair.first.second);
                                getSelectorPair().setIsInQuestionPanel(pair.second.booleanValue());
                                getSelectorPair().setOriginMaterialWrapperHeight(getMaterialWrapperHeight());
                                getSelectorPair().setSelectState(SelectState.HIGH_LIGHT);           //设置选取状态
                                getSelectorPair().setHighlightAreas(selectHighlightAreas);
                                getSelectorPair().setHighlightArea(selectHighlightArea);            //选取滑块显示高亮区域
                                UbbSelectorPairObserver.getInstanse().setUniUbbView(UniUbbView.this);//设置观察者
                                UbbSelectorPairObserver.getInstanse().setCurrentScrollView(scrollView);
                            }
                            // Reset for the next gesture whichever branch ran.
                            hasJustDealLongPress = false;
                            scrollView.requestDisallowInterceptTouchEvent(false);//恢复scrollView的滚动能力
                            // Redraws every paragraph with the new selection state; invalidateAll
                            // also refreshes the pair's scroll offset and line space.
                            invalidateAll();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Handle drag. Steps inside the threshold are ignored, and preX/preY
                            // advance only when a step is handled, so small movements add up until
                            // together they pass 8dp.
                            if (isTouchDownInSelector) { // 用户触摸到滑块
                                if (Math.abs(event.getX() - TOUCH_X_OFFSET - preX) > X_MOVE_THRESHOLD ||
                                        Math.abs(event.getY() - TOUCH_Y_OFFSET - preY) > Y_MOVE_THRESHOLD) { // 移动超过阈值时才处理滑动
                                    dealMove(event.getX() - TOUCH_X_OFFSET, event.getY() - TOUCH_Y_OFFSET);
                                    preX = event.getX() - TOUCH_X_OFFSET;
                                    preY = event.getY() - TOUCH_Y_OFFSET;
                                }
                            } else if (!hasJustDealLongPress && getSelectorPair().getSelectState() == SelectState.HIDE &&
                                    (System.currentTimeMillis() - startClickTime) > LONG_CLICK_TIME_THRESHOLD &&
                                    Math.abs(event.getX() - TOUCH_X_OFFSET - preX) < X_MOVE_THRESHOLD &&
                                    Math.abs(event.getY() - TOUCH_Y_OFFSET - preY) < Y_MOVE_THRESHOLD) { // MOVE形式的长按
                                hasJustDealLongPress = true;
                                dealLongPress(event.getX() - TOUCH_X_OFFSET, event.getY() - TOUCH_Y_OFFSET - getLineSpace());
                            } else {
                                if (scrollView != null) {
                                    scrollView.requestDisallowInterceptTouchEvent(false);
                                }
                            }
                            break;
                    }
                }
                return true;
            }
        });
    }

    /*
    * 触摸时调用，判断是否拦截点击事件
    * */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // For ACTION_DOWN this runs before the touch listener, so the values it stores here are
        // ready when the listener judges later events.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startClickTime = System.currentTimeMillis();
                UbbPosition ubbPosition = getUbbPosition(event.getX() - TOUCH_X_OFFSET, event.getY() - TOUCH_Y_OFFSET);
                selectHighlightArea = getHighLightArea(ubbPosition);        //判断是否点击了已高亮区域
                // Only the view registered as current in UbbSelectorPairObserver can report a
                // handle hit; for any other view, && skips the pair call entirely.
                isTouchDownInSelector =
                        this == UbbSelectorPairObserver.getInstanse().getCurrentUniUbbView() && getSelectorPair().isInSelectorViewAreaAndSetSelectState(ubbPosition);   //判断是否点击了滑块
                if (isTouchDownInSelector) { // 点击滑块时，隐藏高亮区域的“复制”
                    getSelectorPair().hidePopupViewIfIsShowing();
                }
                preX = event.getX() - TOUCH_X_OFFSET;                       //更新上次触摸坐标值
                preY = event.getY() - TOUCH_Y_OFFSET;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Cleared on release so the next gesture does not start in drag mode.
                isTouchDownInSelector = false;
                break;
        }

        // Claims the gesture from the child paragraph views when the press is on a handle, on a
        // highlight area, or has been held still past the threshold.
        return isTouchDownInSelector || selectHighlightArea != null ||
                ((System.currentTimeMillis() - startClickTime) > LONG_CLICK_TIME_THRESHOLD &&
                Math.abs(event.getX() - TOUCH_X_OFFSET - preX) < X_MOVE_THRESHOLD &&
                Math.abs(event.getY() - TOUCH_Y_OFFSET - preY) < Y_MOVE_THRESHOLD);//TODO: 该解决方案暂不合理，这样设置时，滑动速度快于长按思考时，就会同时触发长按操作，而不是滑动操作
    }

    /*
    * 判断是否点击了已划线区域
    * @param ubbPosition：点击的坐标点
    * @return 已划线区域(可获取划线区域的起始坐标ubbPosition up和down)
    * */
    public HighlightArea getHighLightArea(UbbPosition ubbPosition) {
        // When the pair reports getIsSolution() as true, no highlight is ever hit.
        if (getSelectorPair().getIsSolution()) {
            return null;
        } else {
            // Reloaded on every lookup, which also refreshes the selectHighlightAreas field that
            // the listener later passes to the pair.
            selectHighlightAreas = QuestionLogic.getInstance().getHighLightAreasFromLocal(courseId, exerciseId, questionIdOrMaterialId);
            if (selectHighlightAreas != null) {
                for (HighlightArea tempHighlightArea : selectHighlightAreas.getHighlightAreaList()) {
                    // An area matches when the position is at or after its up end and strictly
                    // before its down end, so the down end is exclusive. The first match in list
                    // order wins.
                    if ((ubbPosition.isAfter(tempHighlightArea.getUpUbbPosition()) || ubbPosition.isSameWith(tempHighlightArea.getUpUbbPosition()))
                            && tempHighlightArea.getDownUbbPosition().isAfter(ubbPosition)) {
                        return tempHighlightArea;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Maps a point relative to this view in three walks: down the paragraph views, down the lines
     * of the hit paragraph, then right along the glyphs of the hit line, counting blocks as it
     * goes. A point below all paragraphs, below a paragraph's lines or right of a line's glyphs
     * falls back to the matching end position. Each paragraph slot is one line space followed by
     * the view's height.
     */
    private UbbPosition getUbbPosition(final float touchX, final float touchY) { //touchX和touchY是相对于UbbView的坐标点
        int fParagraphIndex = 0;
        // Paragraph 0 is counted up front and the loop adds each next one; the hit paragraph's own
        // count is subtracted after the loop, leaving the blocks before it.
        int blockNumBeforeFParagraph = ((FUbbParagraphView) getChildAt(fParagraphIndex)).getParagraph().getBlockNum(); // block before FUbbParagraphView
        float fParagraphHeightSum = getLineSpace() + getChildAt(fParagraphIndex).getHeight(); //已遍历的Paragraph的累计高度
        // Example: paragraph heights 100 and 80 with line space 10 and touchY 150. The first sum
        // is 110; since 150 > 110, the walk moves to index 1 with sum 200, and the loop stops
        // there.
        while (touchY > fParagraphHeightSum) {  //寻找触摸点Y坐标所在Paragraph,向下寻找
            fParagraphIndex++;
            if (fParagraphIndex < getChildCount()) {
                blockNumBeforeFParagraph += ((FUbbParagraphView) getChildAt(fParagraphIndex)).getParagraph().getBlockNum();
                fParagraphHeightSum += getLineSpace() + getChildAt(fParagraphIndex).getHeight();
            } else {//触摸点在所有paragraph下方时，选择最后一个paragraph的末尾
                // Passes the top of the last paragraph's slot (the sum minus its height and one
                // line space) and the count of blocks before it.
                return getTheEndPositionOfFParagraph(fParagraphIndex - 1, fParagraphHeightSum - getChildAt(fParagraphIndex - 1).getHeight() - getLineSpace(),
                        blockNumBeforeFParagraph - ((FUbbParagraphView) getChildAt(fParagraphIndex - 1)).getParagraph().getBlockNum());
            }
        }
        FUbbParagraphView fUbbParagraphView = (FUbbParagraphView) getChildAt(fParagraphIndex);
        blockNumBeforeFParagraph -= fUbbParagraphView.getParagraph().getBlockNum();
        // Top of this paragraph's slot. In the example, 200 - 80 - 10 = 110, and the point inside
        // the paragraph view is 150 - 110 - 10 = 30.
        float fUbbParagraphViewOffset = fParagraphHeightSum - fUbbParagraphView.getHeight() - getLineSpace();
        float offsetInFParagraph = touchY - fUbbParagraphViewOffset - getLineSpace();   //计算在Paragraph内的坐标点,offsetInFParagraph是从最上方FUbbParagraphView实际开始的
        float fUbbPViewLineSpace = fUbbParagraphView.getLineSpace();//判断触摸点处的行索引
        List<FLine> fLines = fUbbParagraphView.getParagraph().getLines();
        int fLineIndex = 0;
        // Same running-sum walk over lines, using the paragraph view's own line space. Afterwards
        // blockIndexInFParagraph counts the blocks in the lines above the hit line.
        int blockIndexInFParagraph = fLines.get(0).getBlockNum();
        float fLineHeightSum = fUbbPViewLineSpace + fLines.get(0).getBounds().getHeight();
        while (offsetInFParagraph > fLineHeightSum) {//寻找触摸点Y坐标所在行,向下寻找
            fLineIndex++;
            if (fLineIndex < fLines.size()) {
                blockIndexInFParagraph += fLines.get(fLineIndex).getBlockNum();
                fLineHeightSum += fUbbPViewLineSpace + fLines.get(fLineIndex).getBounds().getHeight();
            } else {//触摸点在所有行下方时，选择最后一行的末尾
                // The line offset passed is the top of the last line's slot, including its leading
                // line space.
                return getTheEndPositionOfFLine(fParagraphIndex, fUbbParagraphViewOffset, blockNumBeforeFParagraph, fLineIndex - 1, fLineHeightSum - fLines.get(fLineIndex - 1).getBounds().getHeight());
            }
        }
        FLine fLine = fLines.get(fLineIndex);
        float fLineWidth = fLine.getBounds().getWidth();
        float fLineHeight = fLine.getBounds().getHeight();
        blockIndexInFParagraph -= fLine.getBlockNum();
        float fLineOffset = fLineHeightSum - fLine.getBounds().getHeight();
        //判断触摸点处的FGlyph索引
        List<FGlyph> fGlyphs = fLine.getGlyphs();
        int fGlyphIndex = 0;
        float fGlyphWidthSum = fGlyphs.get(0).getBounds().getWidth();
        blockIndexInFParagraph += fGlyphs.get(0).getBlockNum(); // block in FParagraphView
        // Glyph X positions start after indentBefore, so the walk compares touchX minus that
        // indent with the running glyph widths.
        float touchXAndLineWidthDiff = touchX - indentBefore;
        while (touchXAndLineWidthDiff > fGlyphWidthSum) {//寻找触摸点X坐标所在FGlyph,向右寻找
            fGlyphIndex++;
            if (fGlyphIndex < fGlyphs.size()) {
                blockIndexInFParagraph += fGlyphs.get(fGlyphIndex).getBlockNum();
                fGlyphWidthSum += fGlyphs.get(fGlyphIndex).getBounds().getWidth();
            } else {//触摸点在该行所有FGlyph右侧时，选中最后一个FGlyph
                // More than BLANK_AREA_OFFSET_THRESHOLD past the line end, the position is flagged
                // blank and dealLongPress ignores it; closer than that, the last glyph is chosen.
                // The block count passed already covers the whole line, and the callee subtracts
                // one to land on its last block.
                boolean isInBlankArea = touchXAndLineWidthDiff - fLine.getBounds().getWidth() > UbbPosition.BLANK_AREA_OFFSET_THRESHOLD;
                return getTheEndPositionOfFGlyph(fParagraphIndex, fUbbParagraphViewOffset, blockNumBeforeFParagraph, fLineIndex, fLineOffset, fGlyphIndex - 1,
                        indentBefore + fGlyphWidthSum - fGlyphs.get(fGlyphIndex - 1).getBounds().getWidth(),
                        isInBlankArea, blockIndexInFParagraph);
            }
        }
        FGlyph fGlyph = fGlyphs.get(fGlyphIndex);
        // Removes the hit glyph's own blocks so the index counts the blocks before it; a text hit
        // then adds its character index.
        blockIndexInFParagraph -= fGlyph.getBlockNum();
        float fGlyphOffset = indentBefore + fGlyphWidthSum - fGlyph.getBounds().getWidth();
        // X inside the hit glyph. For a text span it selects the character, and the stored offset
        // becomes the offset inside that character.
        float offsetInFGlyphOrFTextSpan = touchXAndLineWidthDiff - fGlyphOffset;
        if (fGlyph instanceof FTextSpan) {//在FTextSpan中寻找合适的字符
            FTextSpan fTextSpan = (FTextSpan) fGlyph;
            Pair<Integer, Pair<Float, Float>> pair = fTextSpan.getTextIndexAndTextOffsetAndWidth(offsetInFGlyphOrFTextSpan);
            // A text hit stores the character index, that character's left offset and width, and a
            // block index equal to the blocks before the span plus the character index.
            return new UbbPosition(0, 0, 0,                                 //UbbPosition up和down界面显示左上角坐标点
                    fParagraphIndex, fUbbParagraphViewOffset,               //在UbbView中的paragraphIndex和paragraphOffset
                    fLineIndex, fLineOffset,                                //在FParagraph中的lineIndex和lineOffset
                    fGlyphIndex, fGlyphOffset,                              //在FLine中的glyphIndex和glyphOffset
                    pair.first, pair.second.first, offsetInFGlyphOrFTextSpan - pair.second.first,   //在FTextSpan中的textIndex，textOffset和offset
                    pair.second.second, fLineWidth, fLineHeight,            //文字宽度和当前行的宽度和高度
                    true, false,
                    blockNumBeforeFParagraph, blockIndexInFParagraph + pair.first,
                    getFontSize());
        } else {
            // An image or formula counts as one unit: character index and offset 0, the whole
            // glyph's width, and an offset measured from the glyph's left edge.
            return new UbbPosition(0, 0, 0,
                    fParagraphIndex, fUbbParagraphViewOffset,               //在UbbView中的paragraphIndex和paragraphOffset
                    fLineIndex, fLineOffset,                                //在FParagraph中的lineIndex和lineOffset
                    fGlyphIndex, fGlyphOffset,                              //在FLine中的glyphIndex和glyphOffset
                    0, 0, offsetInFGlyphOrFTextSpan,                        //在FTextSpan中的textIndex，textOffset和offset
                    fGlyph.getBounds().getWidth(), fLineWidth, fLineHeight, //文字宽度和当前行的宽度和高度
                    false, false,
                    blockNumBeforeFParagraph, blockIndexInFParagraph,
                    getFontSize());
        }
    }

    /**
     * 获取compareUbbPosition所在行内与touchX相对应的UbbPosition。
     */
    private UbbPosition getUbbPositionInSpecialLine(UbbPosition compareUbbPosition, float touchX) {//精确定位在UbbPosition所在的行内
        int fParagraphIndex = compareUbbPosition.getfParagraphIndex();
        int blockNumBeforeFParagraph = 0;                     // fParagraphIndex 之前的block数量
        // Blocks before the paragraph are summed again from the child views.
        for (int paragraphIndex = 0; paragraphIndex < fParagraphIndex; paragraphIndex++) {
            blockNumBeforeFParagraph += ((FUbbParagraphView) getChildAt(paragraphIndex)).getParagraph().getBlockNum();
        }
        float fParagraphOffset = compareUbbPosition.getfParagraphOffset();

        int fLineIndex = compareUbbPosition.getfLineIndex();
        float fLineOffset = compareUbbPosition.getfLineOffset();
        FLine fLine = ((FUbbParagraphView) getChildAt(fParagraphIndex)).getParagraph().getLines().get(fLineIndex);
        float fLineWidth = fLine.getBounds().getWidth();
        float fLineHeight = fLine.getBounds().getHeight();
        // Strips the character index here, and below the blocks of the glyphs before the compared
        // glyph, which leaves the count of blocks before the line. The walk then starts from glyph
        // 0, as in getUbbPosition.
        int blockIndexInFParagraph = compareUbbPosition.getBlockIndexInFParagraph() - compareUbbPosition.getfTextIndex(); //在FParagraph中的blockIndex

        int fGlyphIndex = 0;
        List<FGlyph> fGlyphs = fLine.getGlyphs();
        for (int glyphIndex = 0; glyphIndex < compareUbbPosition.getfGlyphIndex(); glyphIndex++) {
            blockIndexInFParagraph -= fGlyphs.get(glyphIndex).getBlockNum();
        }
        float fGlyphWidthSum = fGlyphs.get(fGlyphIndex).getBounds().getWidth();
        blockIndexInFParagraph += fGlyphs.get(fGlyphIndex).getBlockNum();
        float touchXAndLineWidthDiff = touchX - indentBefore;
        while (touchXAndLineWidthDiff > fGlyphWidthSum) {//寻找触摸点X坐标所在FGlyph,向右寻找
            fGlyphIndex++;
            if (fGlyphIndex < fGlyphs.size()) {
                blockIndexInFParagraph += fGlyphs.get(fGlyphIndex).getBlockNum();
                fGlyphWidthSum += fGlyphs.get(fGlyphIndex).getBounds().getWidth();
            } else {                //触摸点在该行所有FGlyph右侧时，选中最后一个FGlyph
                // Same end-of-line fallback as in getUbbPosition, using the compared position's
                // paragraph and line offsets.
                boolean isInBlankArea = touchXAndLineWidthDiff - fLine.getBounds().getWidth() > UbbPosition.BLANK_AREA_OFFSET_THRESHOLD;
                return getTheEndPositionOfFGlyph(fParagraphIndex, fParagraphOffset, blockNumBeforeFParagraph, fLineIndex, fLineOffset, fGlyphIndex - 1,
                        indentBefore + fGlyphWidthSum - fGlyphs.get(fGlyphIndex - 1).getBounds().getWidth(), isInBlankArea, blockIndexInFParagraph);
            }
        }
        UbbPosition ubbPositionInSpecialLine;
        FGlyph fGlyph = fGlyphs.get(fGlyphIndex);
        blockIndexInFParagraph -= fGlyph.getBlockNum();
        float fGlyphOffset = indentBefore + fGlyphWidthSum - fGlyph.getBounds().getWidth();
        float offsetInFGlyphOrFTextSpan = touchXAndLineWidthDiff - fGlyphOffset;
        if (fGlyph instanceof FTextSpan) {//在FTextSpan中寻找合适的字符
            FTextSpan fTextSpan = (FTextSpan) fGlyph;
            Pair<Integer, Pair<Float, Float>> pair = fTextSpan.getTextIndexAndTextOffsetAndWidth(offsetInFGlyphOrFTextSpan);
            // Filled with the same fields and the same block arithmetic as a text hit in
            // getUbbPosition.
            ubbPositionInSpecialLine = new UbbPosition(0, 0, 0,                             //UbbPosition up和down界面显示左上角坐标点
                    fParagraphIndex, fParagraphOffset,                          //在UbbView中的paragraphIndex和paragraphOffset
                    fLineIndex, fLineOffset,                                    //在FParagraph中的lineIndex和lineOffset
                    fGlyphIndex, fGlyphOffset,                                  //在FLine中的glyphIndex和glyphOffset
                    pair.first, pair.second.first, offsetInFGlyphOrFTextSpan - pair.second.first,   //在FTextSpan中的textIndex，textOffset和offset
                    pair.second.second, fLineWidth, fLineHeight,                //文字宽度和当前行的宽度和高度
                    true, false,
                    blockNumBeforeFParagraph, blockIndexInFParagraph + pair.first,
                    getFontSize());                 //是否在FTextSpan内或FImageSpan，是否在空白区域，
        } else {
            ubbPositionInSpecialLine = new UbbPosition(0, 0, 0,
                    fParagraphIndex, fParagraphOffset,                          //在UbbView中的paragraphIndex和paragraphOffset
                    fLineIndex, fLineOffset,                                    //在FParagraph中的lineIndex和lineOffset
                    fGlyphIndex, fGlyphOffset,                                  //在FLine中的glyphIndex和glyphOffset
                    0, 0f, offsetInFGlyphOrFTextSpan,                           //在FTextSpan中的textIndex，textOffset和offset
                    fGlyph.getBounds().getWidth(), fLineWidth, fLineHeight, //文字宽度和当前行的宽度和高度
                    false, false,
                    blockNumBeforeFParagraph, blockIndexInFParagraph,
                    getFontSize()); //是否在FTextSpan内或FImageSpan，是否在空白区域
        }
        return ubbPositionInSpecialLine;
    }

    /**
     * 获取指定{@link com.vallenix.android.common.ubb.renderer.FParagraph}最末尾的{@link UbbPosition}
     */
    private UbbPosition getTheEndPositionOfFParagraph(final int fParagraphIndex, final float fUbbParagraphViewOffset, final int blockNumBeforeFParagraph) {
        FUbbParagraphView fUbbParagraphView = (FUbbParagraphView) getChildAt(fParagraphIndex);
        List<FLine> fLines = fUbbParagraphView.getParagraph().getLines();
        int fLineIndex = fLines.size() - 1;
        float fLineOffset = fUbbParagraphView.getLineSpace();
        for (int lineIndex = 0; lineIndex < fLineIndex; lineIndex++) {
            fLineOffset = fLineOffset + fUbbParagraphView.getLineSpace() + fLines.get(lineIndex).getBounds().getHeight();
        }
        float fLineWidth = fLines.get(fLineIndex).getBounds().getWidth();
        float fLineHeight = fLines.get(fLineIndex).getBounds().getHeight();
        int fGlyphIndex = fLines.get(fLineIndex).getGlyphs().size() - 1;
        float lastClickGlyphWidth = fLines.get(fLineIndex).getGlyphs().get(fGlyphIndex).getBounds().getWidth();
        // Aligned from the right: line width minus last glyph width minus indentAfter. Example: a
        // line of 300, a glyph of 40 and an indentAfter of 10 give 250.
        float fGlyphOffset = fLines.get(fLineIndex).getBounds().getWidth() - lastClickGlyphWidth - indentAfter;
        FGlyph fGlyph = fLines.get(fLineIndex).getGlyphs().get(fGlyphIndex);
        if (fGlyph instanceof FTextSpan) {//返回该FGlyph的最后一个字符
            FTextSpan fTextSpan = (FTextSpan) fGlyph;
            // The lookup X equals the span's full width, and the stored offset is that width minus
            // the returned character offset.
            Pair<Integer, Pair<Float, Float>> pair = fTextSpan.getTextIndexAndTextOffsetAndWidth(lastClickGlyphWidth);
            return new UbbPosition(0, 0, 0,                             //UbbPosition up和down界面显示左上角坐标点
                    fParagraphIndex, fUbbParagraphViewOffset,           //在UbbView中的paragraphIndex和paragraphOffset
                    fLineIndex, fLineOffset,                            //在FParagraph中的lineIndex和lineOffset
                    fGlyphIndex, fGlyphOffset,                          //在FLine中的glyphIndex和glyphOffset
                    pair.first, pair.second.first, lastClickGlyphWidth - pair.second.first,   //在FTextSpan中的textIndex，textOffset和offset
                    pair.second.second, fLineWidth, fLineHeight,    //文字宽度和当前行的宽度和高度
                    true, true,                                           //是否在FTextSpan内或FImageSpan，是否在空白区域
                    blockNumBeforeFParagraph, fUbbParagraphView.getParagraph().getBlockNum() - 1, getFontSize());
        } else {
            return new UbbPosition(0, 0, 0,
                    fParagraphIndex, fUbbParagraphViewOffset,           //在UbbView中的paragraphIndex和paragraphOffset
                    fLineIndex, fLineOffset,                            //在FParagraph中的lineIndex和lineOffset
                    fGlyphIndex, fGlyphOffset,                          //在FLine中的glyphIndex和glyphOffset
                    0, 0f, lastClickGlyphWidth,                         //在FTextSpan中的textIndex，textOffset和offset
                    fGlyph.getBounds().getWidth(), fLineWidth, fLineHeight, //文字宽度和当前行的宽度和高度
                    false, true,                                          //是否在FTextSpan内或FImageSpan，是否在空白区域
                    blockNumBeforeFParagraph, fUbbParagraphView.getParagraph().getBlockNum() - 1, getFontSize());
        }
    }

    /**
     * 获取指定{@link com.vallenix.android.common.ubb.renderer.FLine}最末尾的{@link UbbPosition}
     */
    private UbbPosition getTheEndPositionOfFLine(final int fParagraphIndex, final float fUbbParagraphViewOffset, final int blockNumBeforeFParagraph, final int fLineIndex, final float fLineOffset) {
        FUbbParagraphView fUbbParagraphView = (FUbbParagraphView) getChildAt(fParagraphIndex);
        List<FLine> fLines = fUbbParagraphView.getParagraph().getLines();
        float fLineWidth = fLines.get(fLineIndex).getBounds().getWidth();
        float fLineHeight = fLines.get(fLineIndex).getBounds().getHeight();
        int fGlyphIndex = fLines.get(fLineIndex).getGlyphs().size() - 1;
        float lastClickGlyphWidth = fLines.get(fLineIndex).getGlyphs().get(fGlyphIndex).getBounds().getWidth();
        float fGlyphOffset = fLines.get(fLineIndex).getBounds().getWidth() - lastClickGlyphWidth - indentAfter;
        FGlyph fGlyph = fLines.get(fLineIndex).getGlyphs().get(fGlyphIndex);
        int blockIndexInFParagraphView = 0;
        // Example: lines of 10 and 8 blocks with line index 1 sum to 18, stored as 17.
        for (int i = 0; i <= fLineIndex; i++) {
            blockIndexInFParagraphView += fLines.get(i).getBlockNum();
        }
        if (fGlyph instanceof FTextSpan) {//返回该FGlyph的最后一个字符
            FTextSpan fTextSpan = (FTextSpan) fGlyph;
            Pair<Integer, Pair<Float, Float>> pair = fTextSpan.getTextIndexAndTextOffsetAndWidth(lastClickGlyphWidth);
            return new UbbPosition(0, 0, 0,                             //UbbPosition up和down界面显示左上角坐标点
                    fParagraphIndex, fUbbParagraphViewOffset,           //在UbbView中的paragraphIndex和paragraphOffset
                    fLineIndex, fLineOffset,                            //在FParagraph中的lineIndex和lineOffset
                    fGlyphIndex, fGlyphOffset,                          //在FLine中的glyphIndex和glyphOffset
                    pair.first, pair.second.first, lastClickGlyphWidth - pair.second.first,   //在FTextSpan中的textIndex，textOffset和offset
                    pair.second.second, fLineWidth, fLineHeight,    //文字宽度和当前行的宽度和高度
                    true, true,                                         //是否在FTextSpan内或FImageSpan，是否在空白区域
                    blockNumBeforeFParagraph, blockIndexInFParagraphView - 1, getFontSize());
        } else {
            return new UbbPosition(0, 0, 0,
                    fParagraphIndex, fUbbParagraphViewOffset,           //在UbbView中的paragraphIndex和paragraphOffset
                    fLineIndex, fLineOffset,                            //在FParagraph中的lineIndex和lineOffset
                    fGlyphIndex, fGlyphOffset,                          //在FLine中的glyphIndex和glyphOffset
                    0, 0f, lastClickGlyphWidth,                         //在FTextSpan中的textIndex，textOffset和offset
                    fGlyph.getBounds().getWidth(), fLineWidth, fLineHeight, //文字宽度和当前行的宽度和高度
                    false, true,                                        //是否在FTextSpan内或FImageSpan，是否在空白区域
                    blockNumBeforeFParagraph, blockIndexInFParagraphView - 1, getFontSize());
        }
    }

    /**
     * 获取指定{@link com.vallenix.android.common.ubb.renderer.FGlyph}最末尾的{@link UbbPosition}
     */
    private UbbPosition getTheEndPositionOfFGlyph(final int fParagraphIndex, final float fUbbParagraphViewOffset, final int blockNumBeforeFParagraph, final int fLineIndex, final float fLineOffset, final int fGlyphIndex, final float fGlyphOffset, final boolean isInBlankArea, final int blockIndexInFParagraphView) {
        FUbbParagraphView fUbbParagraphView = (FUbbParagraphView) getChildAt(fParagraphIndex);
        List<FLine> fLines = fUbbParagraphView.getParagraph().getLines();
        float fLineWidth = fLines.get(fLineIndex).getBounds().getWidth();
        float fLineHeight = fLines.get(fLineIndex).getBounds().getHeight();
        float lastClickGlyphWidth = fLines.get(fLineIndex).getGlyphs().get(fGlyphIndex).getBounds().getWidth();
        FGlyph fGlyph = fLines.get(fLineIndex).getGlyphs().get(fGlyphIndex);
        if (fGlyph instanceof FTextSpan) {//返回该FGlyph的最后一个字符
            FTextSpan fTextSpan = (FTextSpan) fGlyph;
            Pair<Integer, Pair<Float, Float>> pair = fTextSpan.getTextIndexAndTextOffsetAndWidth(lastClickGlyphWidth);
            return new UbbPosition(0, 0, 0,                             //UbbPosition up和down界面显示左上角坐标点
                    fParagraphIndex, fUbbParagraphViewOffset,           //在UbbView中的paragraphIndex和paragraphOffset
                    fLineIndex, fLineOffset,                            //在FParagraph中的lineIndex和lineOffset
                    fGlyphIndex, fGlyphOffset,                          //在FLine中的glyphIndex和glyphOffset
                    pair.first, pair.second.first, lastClickGlyphWidth - pair.second.first,   //在FTextSpan中的textIndex，textOffset和offset
                    pair.second.second, fLineWidth, fLineHeight,    //文字宽度和当前行的宽度和高度
                    true, isInBlankArea,                                //是否在FTextSpan内或FImageSpan，是否在空白区域
                    blockNumBeforeFParagraph, blockIndexInFParagraphView - 1, getFontSize());
        } else {
            return new UbbPosition(0, 0, 0,
                    fParagraphIndex, fUbbParagraphViewOffset,           //在UbbView中的paragraphIndex和paragraphOffset
                    fLineIndex, fLineOffset,                            //在FParagraph中的lineIndex和lineOffset
                    fGlyphIndex, fGlyphOffset,                          //在FLine中的glyphIndex和glyphOffset
                    0, 0f, lastClickGlyphWidth,                         //在FTextSpan中的textIndex，textOffset和offset
                    fGlyph.getBounds().getWidth(), fLineWidth, fLineHeight, //文字宽度和当前行的宽度和高度
                    false, isInBlankArea,                                //是否在FTextSpan内或FImageSpan，是否在空白区域
                    blockNumBeforeFParagraph, blockIndexInFParagraphView - 1, getFontSize());
        }
    }

    //获取当前textSize
    private int getFontSize() {
        return FontPlugin.getInstance().getSize();
    }

    /**
     * Acts only when the press is not in a blank area, so presses below the content or well past a
     * line's end do nothing. This view claims ownership of the selection before the pair is
     * filled.
     */
    private void dealLongPress(float touchX, float touchY) {
        UbbPosition ubbPosition = getUbbPosition(touchX, touchY);   //获取长按UbbPosition
        if (!ubbPosition.isInBlankArea()) { // 仅文字区域处理点击行为
            // 强制注册当前UniUbbView为目标UniUbbView
            UbbSelectorPairObserver.getInstanse().setUniUbbView(UniUbbView.this);
            UbbSelectorPairObserver.getInstanse().setCurrentScrollView(scrollView);
            // The base point and panel flag let the pair draw the selection relative to this view;
            // the material wrapper height is stored alongside them.
            Pair<Pair<Integer, Integer>, Boolean> pair = getBaseXYAndIsInQuestionPanel();
            getSelectorPair().setUbbViewX(pair.first.first);
            getSelectorPair().setUbbViewY(pair.first.second);
            getSelectorPair().setIsInQuestionPanel(pair.second.booleanValue());
            getSelectorPair().setOriginMaterialWrapperHeight(getMaterialWrapperHeight());
            // RELEASED is one of the two states the listener treats as showing a selection, so the
            // next tap elsewhere clears it.
            getSelectorPair().setSelectState(SelectState.RELEASED);
            getSelectorPair().setHighlightAreas(selectHighlightAreas);
            if (selectHighlightArea == null) {
                if (ubbPosition.isInFTextSpan()) {//长按文字区域
                    ((FTextSpan) getFGlyph(ubbPosition)).dealLongPress(context, ubbPosition);//处理长按操作
                } else {//长按FImageSpan区域(公式或图片)
                    // An image or formula is selected whole. Both handles start at the hit
                    // position, then the up handle moves to the glyph's left edge (offset 0) and
                    // the down handle to its right edge (offset equal to its width).
                    getSelectorPair().copyUbbSelectorPositionUpAndDownAtSameTime(ubbPosition);
                    getSelectorPair().getUpUbbSelectorPosition().setOffsetInFGlyphOrFTextSpan(0);
                    getSelectorPair().getDownUbbSelectorPosition().setOffsetInFGlyphOrFTextSpan(ubbPosition.getfGlyphWidthOrFTextWidth());
                }
            } else {//长按高亮区域，显示该高亮区域
                getSelectorPair().setHighlightArea(selectHighlightArea);
            }
            invalidateAll();
        }
    }

    /**
     * Follows the position's paragraph, line and glyph indices. The FTextSpan cast in
     * dealLongPress is made only when isInFTextSpan is true.
     */
    private FGlyph getFGlyph(UbbPosition ubbPosition) {
        return ((FUbbParagraphView) getChildAt(ubbPosition.getfParagraphIndex())).getParagraph().getLines().get(ubbPosition.getfLineIndex()).getGlyphs().get(ubbPosition.getfGlyphIndex());
    }

    /**
     * Sums getLeft and getTop up the parent chain; scroll offsets are not part of the sum. An
     * OptionItem parent drops the 10dp X shift and halves this view's own top, and an
     * ExpandableUbbView grandparent takes off another 10dp. Once an ancestor's parent is an
     * FbViewPager, later lefts are skipped while tops still add up. The Boolean is false when a
     * MaterialPanel is among the ancestors walked.
     */
    private Pair<Pair<Integer, Integer>, Boolean> getBaseXYAndIsInQuestionPanel() {    //getBaseX和getBaseY用于借助UbbSelectorPair画出选取的内容
        int baseX = getLeft() + UIUtils.dip2pix(10);
        int baseY = getTop();
        boolean isInQuestionPanel = true;
        boolean isInMaterialViewPager = false;
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup instanceof OptionItem) {//选项UbbView
            baseX -= UIUtils.dip2pix(10);
            baseY /= 2;
        }
        if (viewGroup.getParent() instanceof ExpandableUbbView) {
            baseX -= UIUtils.dip2pix(10);
        }
        // Offsets of the view whose parent is null are never added; when a parent is not a
        // ViewGroup, the walk stops after adding the current one.
        while (viewGroup.getParent() != null) {                           //向上累加各层父View的偏移
            if (!isInMaterialViewPager) {
                baseX += viewGroup.getLeft();
            }
            baseY += viewGroup.getTop();
            if (viewGroup instanceof MaterialPanel) {
                isInQuestionPanel = false;
            }
            if (viewGroup.getParent() instanceof ViewGroup) {
                viewGroup = (ViewGroup) viewGroup.getParent();
                // The pager check looks one level above the new ancestor, so that ancestor's own
                // left is already skipped on the next pass.
                if (viewGroup.getParent() instanceof FbViewPager) {
                    isInMaterialViewPager = true;
                }
            } else {
                break;
            }
        }
        return new Pair<>(new Pair<>(baseX, baseY), isInQuestionPanel);
    }

    /**
     * Climbs from the parent and uses the first match. A MaterialPanel takes the MaterialWrapper
     * three levels above it. A UniQuestionScrollView takes its parent's first child if that is a
     * MaterialWrapper and otherwise gives 0. If neither is found, 0 is returned.
     */
    private int getMaterialWrapperHeight() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        while (viewGroup.getParent() != null) {
            if (viewGroup instanceof MaterialPanel) {
                return ((MaterialWrapper) viewGroup.getParent().getParent().getParent()).getContentHeight();
            } else if (viewGroup instanceof UniQuestionScrollView) {
                if (((ViewGroup) viewGroup.getParent()).getChildAt(0) instanceof MaterialWrapper) {
                    return ((MaterialWrapper) ((ViewGroup) viewGroup.getParent()).getChildAt(0)).getContentHeight();
                } else {
                    break;
                }
            } else if (viewGroup.getParent() instanceof ViewGroup) {
                viewGroup = (ViewGroup) viewGroup.getParent();
            } else {
                break;
            }
        }
        return 0;
    }

    /**
     * One drag step: a position at the finger, and one on the opposite handle's line at the
     * finger's X. Both go to the pair for the handle being dragged; any other state leaves the
     * pair alone but still redraws.
     */
    private void dealMove(float touchX, float touchY) {
        UbbPosition ubbPosition = getUbbPosition(touchX, touchY);
        UbbPosition ubbPositionInSpecialLine = getUbbPositionInSpecialLine(getSelectorPair().getSelectState() == SelectState.UP_SELECTED ?
                getSelectorPair().getDownUbbSelectorPosition() : getSelectorPair().getUpUbbSelectorPosition(), touchX);
        if (getSelectorPair().getSelectState() == SelectState.UP_SELECTED) {
            ubbPosition.setOffsetInFGlyphOrFTextSpan(0);//滑块指示点在字符左侧
            ubbPositionInSpecialLine.setOffsetInFGlyphOrFTextSpan(0);
            getSelectorPair().copyUbbSelectorPositionUp(ubbPosition, ubbPositionInSpecialLine);
        } else if (getSelectorPair().getSelectState() == SelectState.DOWN_SELECTED) {
            ubbPosition.setOffsetInFGlyphOrFTextSpan(ubbPosition.getfGlyphWidthOrFTextWidth());//滑块指示点在字符右侧
            ubbPositionInSpecialLine.setOffsetInFGlyphOrFTextSpan(ubbPositionInSpecialLine.getfGlyphWidthOrFTextWidth());
            getSelectorPair().copyUbbSelectorPositionDown(ubbPosition, ubbPositionInSpecialLine);
        }
        invalidateAll();
    }

    /**
     * Rebuilds the drawing inputs on the pair and redraws every paragraph view. Each call creates
     * a fresh StringBuilder array sized to the current child count and gives each paragraph its
     * own empty builder, so no earlier contents carry over. Only the owning view is told to show
     * the selection, while highlight areas go to every paragraph.
     */
    public void invalidateAll() {
        if (UbbSelectorPairObserver.getInstanse().getCurrentUniUbbView() == this) {
            getSelectorPair().refreshCopyContainerRightButton();
        }
        getSelectorPair().setSelectedStringBuilders(new StringBuilder[getChildCount()]);
        if (scrollView != null) {
            getSelectorPair().setScrollY(scrollView.getScrollY());//更新当前VerticalScrollView的滚动距离
        }
        getSelectorPair().setLineSpace(getLineSpace());
        FUbbParagraphView fUbbParagraphView;
        boolean isSelect = UbbSelectorPairObserver.getInstanse().getCurrentUniUbbView() == this;
        for (int i = 0; i < getChildCount(); i++) {
            fUbbParagraphView = (FUbbParagraphView) getChildAt(i);
            fUbbParagraphView.setUbbSelectorPair(getSelectorPair());
            fUbbParagraphView.setShowSelect(isSelect);
            getSelectorPair().getSelectedStringBuilders()[i] = new StringBuilder();
            fUbbParagraphView.setSelectedStringBuilder(getSelectorPair().getSelectedStringBuilders()[i]);
            // Highlights are re-read from QuestionLogic for each paragraph, so every paragraph
            // receives the latest saved list.
            selectHighlightAreas = QuestionLogic.getInstance().getHighLightAreasFromLocal(courseId, exerciseId, questionIdOrMaterialId);
            fUbbParagraphView.setHighlightAreas(selectHighlightAreas);
            fUbbParagraphView.invalidate();
        }
    }

    /**
     * Runs once the paragraphs have been redrawn after a font change. Every saved highlight's ends
     * are re-measured and the list is saved back; if this view owns the selection, its handles and
     * the shown highlight are re-measured too. The pair is unhidden when this view owns the
     * selection or when no owner is registered.
     */
    public void adjustSelectorPairIfFontSizeChanged() {
        selectHighlightAreas = QuestionLogic.getInstance().getHighLightAreasFromLocal(courseId, exerciseId, questionIdOrMaterialId);
        if (selectHighlightAreas != null) {
            for (HighlightArea tempHighlightArea : selectHighlightAreas.getHighlightAreaList()) {
                adjustUbbPositionIfFontSizeChanged(tempHighlightArea.getUpUbbPosition());
                adjustUbbPositionIfFontSizeChanged(tempHighlightArea.getDownUbbPosition());
            }
            QuestionLogic.getInstance().saveHighLightAreas(selectHighlightAreas);
        }
        if (UbbSelectorPairObserver.getInstanse().getCurrentUniUbbView() == null) {//当前没有注册的UniUbbView
            UbbSelectorPair.getInstance(context).setHideAll(false);
        }
        if (UbbSelectorPairObserver.getInstanse().getCurrentUniUbbView() == this) {
            adjustUbbPositionIfFontSizeChanged(getSelectorPair().getUpUbbSelectorPosition());
            adjustUbbPositionIfFontSizeChanged(getSelectorPair().getDownUbbSelectorPosition());
            if (getSelectorPair().getHighlightArea() != null) {
                adjustUbbPositionIfFontSizeChanged(getSelectorPair().getHighlightArea().getUpUbbPosition());
                adjustUbbPositionIfFontSizeChanged(getSelectorPair().getHighlightArea().getDownUbbPosition());
            }
            UbbSelectorPair.getInstance(context).setHighlightAreas(selectHighlightAreas);
            UbbSelectorPair.getInstance(context).setHideAll(false);
        }
    }

    /**
     * Rebuilds the layout fields of a position from its paragraph index and block index, both of
     * which are kept. Positions already measured at the current size are skipped; for the rest,
     * line, glyph, character, offsets and sizes are derived from the current layout.
     */
    public void adjustUbbPositionIfFontSizeChanged(UbbPosition ubbPosition) {
        if (ubbPosition.getFontSize() != getFontSize()) {
            int tempIndex = 0;
            // tempIndex is 1 when the position sits on the right edge of its character, as a down
            // handle does.
            if (ubbPosition.getOffsetInFGlyphOrFTextSpan() == ubbPosition.getfGlyphWidthOrFTextWidth()) {
                tempIndex = 1;
            }
            ubbPosition.setFontSize(getFontSize());
            Pair<Pair<Integer, Integer>, Boolean> pair = getBaseXYAndIsInQuestionPanel();
            ubbPosition.setfUbbViewX(pair.first.first.intValue());
            ubbPosition.setfUbbViewY(pair.first.second.intValue());
            float fParagraphViewOffset = 0;
            // The paragraph offset uses the same slot rule as getUbbPosition: each earlier view's
            // height plus one line space.
            for (int fParagraphIndex = 0; fParagraphIndex < ubbPosition.getfParagraphIndex(); fParagraphIndex++) {
                fParagraphViewOffset += getChildAt(fParagraphIndex).getHeight() + getLineSpace();
            }
            ubbPosition.setfParagraphOffset(fParagraphViewOffset);
            FUbbParagraphView fUbbParagraphView = (FUbbParagraphView) getChildAt(ubbPosition.getfParagraphIndex());
            FParagraph fParagraph = fUbbParagraphView.getParagraph();
            int blockIndexInFParagraphView = ubbPosition.getBlockIndexInFParagraph();
            int lineIndex;
            // The line offset starts at one line space, as in the end-of-paragraph variant.
            float lineOffset = fUbbParagraphView.getLineSpace();
            for (lineIndex = 0; lineIndex < fParagraph.getLines().size() - 1 && ((tempIndex == 0 && blockIndexInFParagraphView + tempIndex >= fParagraph.getLines().get(lineIndex).getBlockNum()) || (tempIndex == 1 && blockIndexInFParagraphView + tempIndex > fParagraph.getLines().get(lineIndex).getBlockNum())); lineIndex++) {
                blockIndexInFParagraphView -= fParagraph.getLines().get(lineIndex).getBlockNum();
                lineOffset += fParagraph.getLines().get(lineIndex).getBounds().getHeight() + fUbbParagraphView.getLineSpace();
            }
            ubbPosition.setfLineIndex(lineIndex);
            ubbPosition.setfLineOffset(lineOffset);
            List<FGlyph> fGlyphs = fParagraph.getLines().get(lineIndex).getGlyphs();
            int fGlyphIndex = 0;
            float fGlyphOffset = indentBefore;
            // Same walk over the line's glyphs, summing widths from indentBefore; the remainder
            // becomes the character index inside a text span. Example: glyphs of 3, 1 and 4 blocks
            // with 5 left end on glyph 2 with index 1.
            for (; fGlyphIndex < fGlyphs.size() - 1 && ((tempIndex == 0 && blockIndexInFParagraphView + tempIndex >= fGlyphs.get(fGlyphIndex).getBlockNum()) || (tempIndex == 1 && blockIndexInFParagraphView + tempIndex > fGlyphs.get(fGlyphIndex).getBlockNum())); fGlyphIndex++) {
                blockIndexInFParagraphView -= fGlyphs.get(fGlyphIndex).getBlockNum();
                fGlyphOffset += fGlyphs.get(fGlyphIndex).getBounds().getWidth();
            }
            ubbPosition.setfGlyphIndex(fGlyphIndex);
            ubbPosition.setfGlyphOffset(fGlyphOffset);
            FGlyph fGlyph = fGlyphs.get(fGlyphIndex);
            if (fGlyph instanceof FTextSpan) {//在FTextSpan中寻找合适的字符
                ubbPosition.setfTextIndex(blockIndexInFParagraphView);
                Pair<Float, Float> textOffsetAndTextWidth = ((FTextSpan) fGlyph).getTextOffsetAndWidth(blockIndexInFParagraphView);
                ubbPosition.setfTextOffset(textOffsetAndTextWidth.first.floatValue());
                ubbPosition.setfGlyphWidthOrFTextWidth(textOffsetAndTextWidth.second.floatValue());
            } else {
                ubbPosition.setfGlyphWidthOrFTextWidth(fGlyph.getBounds().getWidth());
            }
            // A positive offset is treated as a right-edge position and moved to the new width; an
            // offset of zero stays a left edge.
            if (ubbPosition.getOffsetInFGlyphOrFTextSpan() > 0) {
                ubbPosition.setOffsetInFGlyphOrFTextSpan(ubbPosition.getfGlyphWidthOrFTextWidth());//滑块指示点在字符右侧
            }
            ubbPosition.setfLineWidth(fParagraph.getLines().get(lineIndex).getBounds().getWidth());
            ubbPosition.setfLineHeight(fParagraph.getLines().get(lineIndex).getBounds().getHeight());
        }
    }

    /**
     * Renders without highlights; the exercise and question ids keep whatever values they had
     * before.
     */
    public void render(int courseId, String ubb) {
        this.courseId = courseId;
        setUbb(ubb);
        render(null);
    }

    /**
     * Stores all three ids before loading highlights, so later lookups in touch handling,
     * invalidateAll and font adjustment use the same key.
     */
    public void render(int courseId, int exerciseId, int questionIdOrMaterialId, String ubb) {
        this.courseId = courseId;
        this.exerciseId = exerciseId;
        this.questionIdOrMaterialId = questionIdOrMaterialId;
        setUbb(ubb);
        selectHighlightAreas = QuestionLogic.getInstance().getHighLightAreasFromLocal(courseId, exerciseId, questionIdOrMaterialId);
        render(selectHighlightAreas);
    }

    @Override
    protected String getImageUrl(final String imageId, final int width, final int height) {
        boolean isAbsolutePath = UrlUtils.isAbsolutePath(imageId);
        return !isAbsolutePath ? String.format("%s?width=%d&height=%d", CourseUrl.getImageUrl(courseId, imageId),
                width, height) : imageId;
    }

    @Override
    protected String getFormulaUrl(final String latex, final int fontSize) {
        return String.format("%s?latex=%s&fontSize=%d&color=%s", CourseUrl.getFormulaUrl(courseId),
                UrlUtils.encodeUrl(latex), fontSize, UrlUtils.encodeUrl("666666"));
    }

    /**
     * Invalidates only paragraph views that report isDrawn and leaves the rest alone.
     */
    public void reDrawForFormulas() {
        for (int i = 0; i < getChildCount(); ++i) {
            FUbbParagraphView paraView = (FUbbParagraphView) getChildAt(i);
            if (paraView.isDrawn()) {
                paraView.invalidate();
            }
        }
    }

    @Override
    protected Bitmap drawLabel(final String label, final int backgroundResourceId) {
        String url = UbbUtils.genLabelBitmapUrl(label, backgroundResourceId, getThemePlugin().getCurrentTheme().toString());
        Bitmap bitmap = BitmapCache.getInstance().getBitmapIfExist(url);
        if (bitmap == null) {
            // On a cache miss, the background resource is mapped through the theme before drawing.
            // The font size comes from a fixed dimension rather than the current text size, and
            // the padding is zero on every side.
            int backgroundId = ThemeUtils.processDrawableResId(getContext(), backgroundResourceId);
            L.d("ubb", "label cache miss, label=" + label + ", background=" + backgroundId);
            int fontSize = (int) (getContext().getResources().getDimension(R.dimen.text_normal)); //label字体大小固定
            int fontColor = getLabelColor(label);
            int paddingLeft = 0;
            int paddingTop = 0;
            int paddingRight = 0;
            int paddingBottom = 0;
            Drawable bitmapDrawable = getContext().getResources().getDrawable(backgroundId);
            bitmap = UIUtils.createTextBitmap(bitmapDrawable, label, fontColor, fontSize, paddingLeft,
                    paddingTop, paddingRight, paddingBottom);
            BitmapCache.getInstance().put(url, bitmap);
        }
        return bitmap;
    }

    /**
     * The optional-question label gets a theme-processed colour; every other label uses the
     * indicator colour without theme processing.
     */
    private int getLabelColor(String label) {
        String optionalQuestionLabel = getContext().getResources().getString(R.string.optional_question);
        int fontColor = 0;
        if (label.equals(optionalQuestionLabel)) {
            fontColor = ThemeUtils.processColor(getContext(), R.color.text_optional_question);
        } else {
            fontColor = getContext().getResources().getColor(R.color.text_question_indicator);
        }
        return fontColor;
    }

    @Override
    protected void onClick(FElement fElement) {
        if (fElement instanceof FImageSpan) {
            FImageSpan fImage = (FImageSpan) fElement;
            String imageId = fImage.getImageId();
            boolean isAbsolutePath = UrlUtils.isAbsolutePath(imageId);
            String url = imageId;
            if (!isAbsolutePath) {
                url = CourseUrl.getImageUrl(courseId, imageId);
            }

            ActivityUtils.toImageForTime(UniRuntime.getInstance().getCurrentActivity(), url,
                    ThemeUtils.processColor(getContext(), R.color.image_cover), true, true);
        } else if (fElement instanceof FFormulaSpan) {
            FFormulaSpan fFormulaSpan = (FFormulaSpan) fElement;
            String latex = fFormulaSpan.getLatex();
            // The text size in pixels, cast to int, sets the formula image size.
            String url = getFormulaUrl(latex, (int) getTextSize());
            ActivityUtils.toImageForTime(UniRuntime.getInstance().getCurrentActivity(), url,
                    ThemeUtils.processColor(getContext(), R.color.image_cover), false, false);
        } else if (fElement instanceof FUrlSpan) {
            FUrlSpan fUrlSpan = (FUrlSpan) fElement;
            String url = fUrlSpan.getUrl();
            ActivityUtils.toWebBrowse(getContext(), null, url);
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        requestLayout();

        for (int i = 0; i < getChildCount(); ++i) {
            FUbbParagraphView paraView = (FUbbParagraphView) getChildAt(i);
            paraView.resetFontColorIfNeed();
            paraView.invalidate();
        }
        invalidate();
    }

    @Override
    public boolean isThemeEnable() {
        return ThemeUtils.isThemeEnable(getContext());
    }

    @Override
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    @Override
    public void adjustFontSize(int fontSize) {
        int textSize = UIUtils.sp2pix(fontSize);
        float lineSpace = getLineSpacingByTextSize(textSize);
        setTextSize(textSize);
        setLineSpace(lineSpace);

        for (int i = 0; i < getChildCount(); ++i) {
            FUbbParagraphView paraView = (FUbbParagraphView) getChildAt(i);
            paraView.setTextSize(textSize);
            paraView.setLineSpace(lineSpace);
            paraView.requestLayout();
            paraView.setBeenDraw(false);
            paraView.invalidate();
        }
        adjustSelectorPairUtilAllIsDrawn(0);
    }

    /**
     * 等待所有FUbbParagraphView绘制完成(最多约2000毫秒)后，调整选择器和高亮区域的位置
     */
    private void adjustSelectorPairUtilAllIsDrawn(final int timeFromMethodExecuted) {
        if (allFUbbParagraphViewIsDrawn()) {
            adjustSelectorPairIfFontSizeChanged();
            invalidateAll();
        } else if (timeFromMethodExecuted >= 2000) {
            adjustSelectorPairIfFontSizeChanged();
            invalidateAll();
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustSelectorPairUtilAllIsDrawn(timeFromMethodExecuted + 500);
                }
            }, 500);
        }
    }

    /**
     * True when every child reports isBeenDraw; with no children it returns true at once.
     */
    private boolean allFUbbParagraphViewIsDrawn() {
        boolean allIsDrawn = true;
        for (int i = 0; i < getChildCount(); ++i) {
            FUbbParagraphView paraView = (FUbbParagraphView) getChildAt(i);
            if (!paraView.isBeenDraw()) {
                allIsDrawn = false;
                break;
            }
        }
        return allIsDrawn;
    }

    /**
     * Line space is 30% of the text size, so 40 px text gives 12 px; init and adjustFontSize both
     * use it.
     */
    private float getLineSpacingByTextSize(float textSize) {
        return textSize * 0.3f;
    }
}
