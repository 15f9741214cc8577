/*
 * Shows a passage whose <kg>…</kg> spans are answer slots and checks recognized speech against
 * them in order. setTextCus renders the text, and parseKeywords turns each tag into a
 * SpeechBingoData with its offsets in the displayed text and its alternatives, keeping the
 * untagged pieces in plainParts. checkAnswer sets slot flags from currentIndex onward, and
 * setCurrentText and setCardKeyVisible rebuild the HTML from those flags. onDraw underlines each
 * slot in a color chosen from the flags and the timer state, and stores positions for the getPoint
 * methods; a 10 ms timer drives the blinking and flashing.
 */
package com.vallenix.android.module.zhaojiao.kpxx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.vallenix.android.module.zhaojiao.kpxx.R;
import com.vallenix.android.module.zhaojiao.kpxx.data.CompareResult;
import com.vallenix.android.module.zhaojiao.kpxx.data.SpeechBingoData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.StringUtils;
import io.reactivex.Flowable;
import unnamed.MainScheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import unnamed.IoScheduler;

public class CustomTextView extends AppCompatTextView {

    /**
     * Scratch rect shared by every getLineBounds call in drawRangeUnderline; each call overwrites
     * it.
     */
    private Rect lineBounds;
    private Paint linePaint;
    /**
     * Pixel sizes are derived from dp in initDimens, except the two paddings, which onDraw rereads
     * on every pass.
     */
    private float bottomOffset;
    private float paddingLeft;
    private float strokeWidth;
    private float lineGap;
    private float lineInset;
    private float paddingRight;

    //Set the mode of the Flag mark in the speech data SpeechBingoData
    //0: Current recognition
    //1：Already identified
    //2: recognition error
    public CustomTextView(Context context) {
        super(context);
        // The paint and rect must exist before initDimens, because it sets the paint's color and
        // stroke width.
        linePaint = new Paint();
        lineBounds = new Rect();
        initDimens();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint();
        lineBounds = new Rect();
        initDimens();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linePaint = new Paint();
        lineBounds = new Rect();
        initDimens();
    }

    /**
     * Converts dp to pixels with the display density. At density 2 the stroke is 3 px, the line
     * gap and inset are 8 px, and the bottom offset is 4 px. The color set here is replaced for
     * each slot in drawRangeUnderline.
     */
    private void initDimens() {
        linePaint.setColor(Color.parseColor("#F0F0F5"));
        strokeWidth = (float) (1.5 * getContext().getResources().getDisplayMetrics().density);
        linePaint.setStrokeWidth(strokeWidth);
        lineGap = 4 * getContext().getResources().getDisplayMetrics().density;
        lineInset = 4 * getContext().getResources().getDisplayMetrics().density;
        bottomOffset = 2 * getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * fullText The full content of the entire textview
     * plainParts Text without tags
     * bingoData speech data
     * keywords tag data
     */
    private String fullText;
    private List<String> plainParts;
    private List<SpeechBingoData> bingoData;
    private List<String> keywords;
    /**
     * Index of the slot matched last, read by getPointLocationRight.
     */
    private int lastRightIndex;
    /**
     * Set while the timer runs so the current slot's underline can blink; cleared by resetState.
     */
    private boolean animating;
    /**
     * Error flash state: the current slot's underline stays red until the timer has counted
     * flashCounter up to 100 ticks.
     */
    private boolean flashing;
    private int flashCounter = 0;
    private Disposable disposable;
    /**
     * Flipped every 50 ticks of the timer, so the blinking underline alternates between blue and
     * gray.
     */
    private boolean blinkOn = false;
    /**
     * These color strings are spliced into font tags and parsed for the paint, so setDayNightColor
     * can swap them; a change shows at the next render or draw.
     */
    private String colorBlue = "#3C7CFC";
    private String colorGreen = "#00CC33";
    private String colorRed = "#FC4C4C";
    private String colorWhite = "#FFFFFF";
    private String colorTransparent = "#00ffffff";
    private String colorGray = "#f0f0f5";

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first so the underlines land on top of it. Paddings are reread here
        // because layout x positions exclude them.
        super.onDraw(canvas);
        paddingLeft = this.getPaddingLeft();
        paddingRight = this.getPaddingRight();

        // Until parseKeywords has built slots, only the text is drawn.
        if (bingoData == null || bingoData.size() <= 0) {
            return;
        }

        for (int i = 0; i < bingoData.size(); i++) {
            SpeechBingoData item = bingoData.get(i);
            drawRangeUnderline(item.start, item.end, canvas, i);
        }

    }

    /**
     * Draws the underline for one slot's characters from start to end and writes that slot's
     * pointLocation. start and end are offsets into the displayed text. Layout x values are
     * relative to the text area, so paddingLeft is added for drawing but not for pointLocation.
     */
    private void drawRangeUnderline(int start, int end, Canvas canvas, int bingoIndex) {
        //Get the position (rectangular area) of the start and end pairs to calculate the position of the underline
        Layout layout = getLayout();
        int startLine = layout.getLineForOffset(start);
        // temp aliases lineBounds, so top and bottom are copied out before the next getLineBounds
        // call overwrites them.
        Rect temp = lineBounds;
        layout.getLineBounds(startLine, temp);
        int mStartTop = temp.top;
        int mStartBottom = temp.bottom;
        float mStartLeft = layout.getPrimaryHorizontal(start);
        float mStartRight = layout.getSecondaryHorizontal(start);
        float mStartBaseline = layout.getLineDescent(startLine);

        //End line location
        int endLine = layout.getLineForOffset(end);
        temp = lineBounds;
        layout.getLineBounds(endLine, temp);
        int mEndTop = temp.top;
        int mEndBottom = temp.bottom;

        float mEndLeft = layout.getPrimaryHorizontal(end);
        float mEndRight = layout.getSecondaryHorizontal(end);
        SpeechBingoData bingoItem = bingoData.get(bingoIndex);
        // Color choice: while all answers are shown, every underline is colorWhite, and a matched
        // slot (flag 1) is colorWhite too. A pending slot (flag 0) is colorWhite once finished and
        // gray otherwise, except that the current slot alternates blue and gray while animating. A
        // failed current slot (any other flag) is red during the flash and then follows the rules
        // for a pending current slot.
        if (cardKeyVisible) {
            linePaint.setColor(Color.parseColor(colorWhite));
        } else {
            if (bingoItem.flag == 1) {
                linePaint.setColor(Color.parseColor(colorWhite));
            } else if (bingoItem.flag == 0) {
                if (currentIndex == bingoIndex) {
                    if (finished) {
                        linePaint.setColor(Color.parseColor(colorWhite));
                    } else {
                        if (animating) {
                            if (blinkOn) {
                                linePaint.setColor(Color.parseColor(colorBlue));
                            } else {
                                linePaint.setColor(Color.parseColor(colorGray));
                            }
                        } else {
                            linePaint.setColor(Color.parseColor(colorGray));
                        }
                    }
                } else {
                    if (finished) {
                        linePaint.setColor(Color.parseColor(colorWhite));
                    } else {
                        linePaint.setColor(Color.parseColor(colorGray));
                    }
                }
            } else if (currentIndex == bingoIndex) {
                if (flashing) {
                    linePaint.setColor(Color.parseColor(colorRed));
                } else if (finished) {
                    linePaint.setColor(Color.parseColor(colorWhite));
                } else {
                    if (animating) {
                        if (blinkOn) {
                            linePaint.setColor(Color.parseColor(colorBlue));
                        } else {
                            linePaint.setColor(Color.parseColor(colorGray));
                        }
                    } else {
                        linePaint.setColor(Color.parseColor(colorGray));
                    }
                }
            }
        }
        linePaint.setStrokeWidth(strokeWidth);

        // A slot that wraps is drawn as one segment per line. The first runs from the start x plus
        // lineInset to the line's right edge, middle lines are full width, and the last runs from
        // the line's left edge to the end x minus lineInset.
        if (startLine != endLine) {
            // originLength is the longest segment so far. pointLocation keeps that segment's left
            // x, underline y, right x and line top, so a wrapped slot reports its widest line.
            // Example: a 200 px first segment followed by a 250 px last segment leaves the last
            // line's values.
            float originLength = 0;
            for (int i = 0; startLine + i <= endLine; i++) {
                //Get the position information of a line of text
                float mCurrentLineLeft = 0;
                float mCurrentLineRight = 0;
                float mCurrentLineBaseline = 0;
                float mCurrentLineTop = 0;

                //Get a single line of Rect
                Rect tempLine = lineBounds;
                layout.getLineBounds(startLine + i, tempLine);

                float tempLineRight = tempLine.right;
                float tempLineBottom = tempLine.bottom;
                float tempLineLeft = tempLine.left;
                float tempLineBottoms = tempLine.bottom;
                float tempLineTop = tempLine.top;
                float tempLineTops = tempLine.top;

                if (startLine + i == startLine) {
                    //需要考虑到第一行
                    mCurrentLineLeft = paddingLeft + mStartLeft + lineInset;
                    mCurrentLineRight = tempLineRight + paddingLeft;
                    // Underlines sit lineGap above the line's bottom, except on the text's last
                    // line, where they go bottomOffset below it. At density 2 a bottom of 100
                    // gives 92, or 104 on the last line.
                    mCurrentLineBaseline = tempLineBottom - lineGap;
                    // The first line records mStartLeft without lineInset, unlike the segment it
                    // draws.
                    bingoItem.pointLocation[0] = mStartLeft;
                    bingoItem.pointLocation[2] = tempLineRight;
                    bingoItem.pointLocation[1] = tempLineBottom - lineGap;//下划线y轴位置
                    bingoItem.pointLocation[3] = tempLineTops;
                    originLength = tempLineRight - mStartLeft;
                } else if (startLine + i == endLine) {
                    if (endLine == getLineCount() - 1) {
                        //is last line
                        mCurrentLineBaseline = tempLineBottom + bottomOffset;//让下划线画在最后一行的最底部
                    } else {
                        mCurrentLineBaseline = tempLineBottom - lineGap;
                    }
                    mCurrentLineLeft = tempLineLeft + paddingLeft;
                    mCurrentLineRight = paddingLeft + mEndRight - lineInset;
                    if (mEndRight - tempLineLeft > originLength) {
                        bingoItem.pointLocation[0] = tempLineLeft;
                        bingoItem.pointLocation[2] = mEndRight;
                        bingoItem.pointLocation[1] = mCurrentLineBaseline;//下划线y轴位置
                        bingoItem.pointLocation[3] = tempLineTop;
                        originLength = mEndRight - tempLineLeft;
                    }
                } else {
                    //Middle lines are underlined across the whole line
                    mCurrentLineLeft = tempLineLeft + paddingLeft;
                    mCurrentLineRight = tempLineRight + paddingLeft;
                    mCurrentLineBaseline = tempLineBottom - lineGap;
                    if (tempLineRight - tempLineLeft > originLength) {
                        bingoItem.pointLocation[0] = tempLineLeft;
                        bingoItem.pointLocation[2] = tempLineRight;
                        bingoItem.pointLocation[1] = tempLineBottom - lineGap;//下划线y轴位置
                        bingoItem.pointLocation[3] = tempLineTop;
                        originLength = tempLineRight - tempLineLeft;
                    }
                }
                canvas.drawLine(mCurrentLineLeft, mCurrentLineBaseline, mCurrentLineRight, mCurrentLineBaseline, linePaint);
            }
        } else {
            //The content does not wrap, then draw directly
            float mStartLineBaseLine = 0;
            // Start and end share a line, so mEndBottom is that line's bottom and the segment runs
            // between the two x positions, each pulled in by lineInset.
            float mStartLineLeft = 0;
            float mStartLineRight = 0;
            if (endLine == getLineCount() - 1) {
                //is last line
                mStartLineBaseLine = mEndBottom + bottomOffset;//让下划线画在最后一行的最底部
            } else {
                mStartLineBaseLine = mEndBottom - lineGap;
            }
            mStartLineLeft = paddingLeft + mStartLeft + lineInset;
            mStartLineRight = paddingLeft + mEndRight - lineInset;

            canvas.drawLine(mStartLineLeft, mStartLineBaseLine, mStartLineRight, mStartLineBaseLine, linePaint);

            bingoItem.pointLocation[0] = mStartLeft;
            bingoItem.pointLocation[2] = mEndRight;
            bingoItem.pointLocation[1] = mStartLineBaseLine;//下划线y轴位置
            bingoItem.pointLocation[3] = mStartTop;
        }
    }

    /**
     * Returns the live pointLocation array of the last matched slot, or null when lastRightIndex
     * is past the slots. The array holds zeros until onDraw has drawn that slot, and bingoData
     * must already exist.
     */
    public float[] getPointLocationRight() {
        if (lastRightIndex >= bingoData.size()) {
            return null;
        } else {
            return bingoData.get(lastRightIndex).pointLocation;
        }
    }

    /**
     * Same lookup for the current slot. After every slot is matched, currentIndex equals the slot
     * count and null is returned.
     */
    public float[] getPointLocationError() {
        if (currentIndex >= bingoData.size()) {
            return null;
        } else {
            return bingoData.get(currentIndex).pointLocation;
        }
    }

    /**
     * Identical lookup to getPointLocationError.
     */
    public float[] getPointCurr() {
        if (currentIndex >= bingoData.size()) {
            return null;
        } else {
            return bingoData.get(currentIndex).pointLocation;
        }
    }

    /**
     * Card that receives the error and right animations and the scroll requests; cardPosition is
     * passed to its right animation.
     */
    private CardView cardView;
    private int cardPosition;
    /**
     * While true, setCurrentText shows the slot matched last in colorWhite instead of green;
     * hideHint clears it.
     */
    private boolean hintVisible;
    // The original text, KG is the speech data label
    private String originalText;
    /**
     * Index of the next slot to match, advanced by checkAnswer; it equals the slot count once all
     * slots are matched.
     */
    private int currentIndex;

    /**
     * cardKeyVisible reveals every answer. finished is set once all slots are matched, and nothing
     * here clears it.
     */
    private boolean cardKeyVisible;
    private boolean finished;

    /**
     * Starts the tick stream unless one is already live or the text has no slots. Ticks run on the
     * io scheduler and are delivered on the main thread, so the counters and invalidate stay on
     * the UI thread. onBackpressureDrop discards ticks the main thread cannot keep up with.
     */
    public void startFlashTimer() {
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        if (plainParts == null || plainParts.size() == 0) {
            return;
        }
        // Ticks every 10ms to drive the error flash and the blinking underline
        disposable = Flowable.interval(0L, 10L, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onTick((Long) o);
                    }

                    public void onTick(Long tick) throws Exception {
                        if (flashing) {
                            // The error animation plays on the first tick of a flash, and the
                            // flash ends 100 ticks (about one second) later.
                            if (flashCounter == 0) {
                                if (cardView != null) {
                                    cardView.playErrorAnimation();
                                }
                            }
                            flashCounter++;
                            if (flashCounter == 100) {
                                flashCounter = 0;
                                flashing = false;
                                invalidate();
                            }
                        }
                        // Every 50 ticks (about half a second) the blink phase flips and the view
                        // redraws.
                        if (tick % 50 == 0 && animating) {
                            blinkOn = !blinkOn;
                            invalidate();
                        }
                    }
                }, e -> logError(e));
        animating = true;
    }

    private static void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    /**
     * Disposing here lets a later startFlashTimer subscribe again, because it only bails out while
     * a live subscription exists.
     */
    public void resetState() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        animating = false;
        flashing = false;
        hintVisible = false;
        flashCounter = 0;
        invalidate();
    }

    //Detect errors
    private void startFlashing() {
        // Restarting the counter makes the next tick play the error animation. The red flash only
        // ends while the timer is running.
        flashing = true;
        flashCounter = 0;
        invalidate();
    }

    //Determine the correctness
    private void showHint() {
        // Called before checkAnswer advances currentIndex, so in setCurrentText the matched slot
        // sits at currentIndex - 1 and is shown in colorWhite. When one call matches several
        // slots, only the last one gets this treatment.
        hintVisible = true;
        if (cardView != null) {
            cardView.playRightAnimation(cardPosition);
        }
        invalidate();
    }

    /**
     * Clears the hint and rerenders, so the matched slot turns green.
     */
    public void hideHint() {
        hintVisible = false;
        setCurrentText();
    }

    /**
     * highlightTags keeps the kg tags, which Html.fromHtml does not render, so fullText becomes
     * the text without tags but with all alternatives; parseKeywords needs it to cut plainParts.
     * Slots are parsed only on the first call, because parseKeywords returns once keywords exist.
     * setCardKeyVisible then rerenders with each slot's first alternative, so fullText is read
     * again.
     */
    public void setTextCus(String originText, CardView cardView, int cardPosition) {
        this.originalText = originText;
        this.cardView = cardView;

        //Removing KG tags allows you to get plain, unmarked text content
        String processText = highlightTags(colorBlue);
        setText(Html.fromHtml(processText));
        this.fullText = getText().toString();//Get the full content of the textview
        parseKeywords(originalText);
        setCardKeyVisible(true);
        this.fullText = getText().toString();//Get the full content of the textview
        this.cardPosition = cardPosition;
        this.cardKeyVisible = true;
    }

    /**
     * Example: for color C, a<kg>b</kg> becomes a<kg><font color='C'>b</font></kg>.
     */
    public String highlightTags(String color) {
        String front = "<kg>" + "<font color='" + color + "'>";
        String end = "</font>" + "</kg>";
        String str = originalText.replaceAll("<kg>", front);
        return str.replaceAll("</" + "kg" + ">", end);
    }

    /**
     * The lazy pattern pairs each <kg> with the nearest following </kg>.
     */
    private void parseKeywords(String text) {
        if (keywords != null) {
            return;
        }
        currentIndex = 0;
        // Analyze the tagging data <kg>...</kg>
        Pattern pattern = Pattern.compile("<kg>(.*?)</kg>");
        Matcher matcher = pattern.matcher(text);
        int len = 0;
        int taskIndex = 0;
        keywords = new ArrayList<String>();
        plainParts = new ArrayList<String>();
        bingoData = new ArrayList<SpeechBingoData>();

        // matcher.find(): If there is still a string that matches the regular expression, continue matching forward.
        while (matcher.find()) {
            // Keyword inside the tag
            String key = matcher.group(1);
            keywords.add(key);

            SpeechBingoData bingoItem = new SpeechBingoData();
            bingoItem.pointLocation = new float[]{0, 0, 0, 0};
            bingoData.add(bingoItem);

            bingoItem.content = key.replaceAll("<(kg)+>", "");
            // Offsets are mapped from the raw text to the text without tags. Each earlier tag pair
            // removed 9 characters and the current <kg> 4, and len counts characters stripped from
            // inside earlier keys. Example: in ab<kg>cd</kg>e<kg>f</kg> the first group spans 6 to
            // 8, giving 2 to 4, and the second spans 18 to 19, giving 5 to 6; these are cd and f
            // in abcdef.
            bingoItem.start = matcher.start(1) - len - 4 - taskIndex * 9;
            len = len + (key.length() - bingoItem.content.length());
            bingoItem.end = matcher.end(1) - len - 4 - taskIndex * 9;

            taskIndex = taskIndex + 1;
        }

        if (keywords.size() > 0) {
            // plainParts holds the text before each slot, or an empty string when a slot starts
            // where the previous one ended, plus any trailing text. It therefore has as many
            // entries as there are slots, or one more.
            int plainStartIndex = 0;
            for (int i = 0; i < bingoData.size(); i++) {
                int bingoStartIndex = bingoData.get(i).start;
                //当第一个就是kg标签时特殊处理一下
                if (bingoStartIndex == plainStartIndex) {
                    plainParts.add("");
                } else {
                    String plainItem = fullText.substring(plainStartIndex, bingoStartIndex);
                    plainParts.add(plainItem);
                }
                plainStartIndex = bingoData.get(i).end;
            }
            if (bingoData.get(bingoData.size() - 1).end < fullText.length()) {
                String plainItem = fullText.substring(bingoData.get(bingoData.size() - 1).end);
                plainParts.add(plainItem);
            }
            //整理标签中的答案，多个答案以||分隔
            int totalLength = 0;
            for (int i = 0; i < bingoData.size(); i++) {
                SpeechBingoData item = bingoData.get(i);
                String tag = item.content;
                String[] temp = tag.split("\\|\\|");
                //保存多正确答案的数据
                item.contentsArr = temp;
                item.content = temp[0];
                //设置后续标签的位置偏移，因为替换了正确答案但是标签中还是保留有多个答案的
                item.start = item.start - totalLength;
                // Example: a slot x||y at offsets 2 to 6 keeps x at 2 to 3, and every later slot
                // moves 3 characters left, because the display shows only the first alternative.
                totalLength = totalLength + tag.length() - temp[0].length();
                item.end = item.end - totalLength;
            }
        }
    }

    /**
     * Matches speech against the slots, starting at currentIndex. Speech and each alternative are
     * normalized the same way: punctuation and spaces removed, upper-cased, particles dropped. A
     * slot passes when any alternative occurs in what is left of the speech, and the found part is
     * cut out before the next slot is tried, so one utterance can fill several slots. Example:
     * Apple, pear. becomes APPLEPEAR; slots apple and pear both pass, and res comes back empty.
     */
    public CompareResult checkAnswer(String speech, boolean isSequential, int faileTimes) {

        CompareResult result = new CompareResult();
        // When nothing is left to match, the speech is returned unchanged and faileTimes is reset.
        if (finished) {
            result.isFinish = true;
            result.res = speech;
            result.faileTimes = 0;
            return result;
        }
        if (currentIndex >= bingoData.size()) {
            result.isFinish = true;
            result.res = speech;
            result.faileTimes = 0;
            return result;
        }
        //去除标点以及“的”“地”之后再进行匹配
        String target = stripPunctuation(speech).toUpperCase();
        target = stripParticles(target);

        // Stops at the first failing slot or when the speech is used up. An empty alternative is
        // found at index 0 and always passes.
        while (currentIndex < bingoData.size() && !TextUtils.isEmpty(target)) {
            boolean pass = false;
            String removeString = "";
            //Compare by even terms, as long as there is an equal word, it is correct, and the item that is removed is the item found
            for (int j = 0; j < bingoData.get(currentIndex).contentsArr.length; j++) {
                //只要有一个正确就行了，记录一下是哪一个生效
                removeString = bingoData.get(currentIndex).contentsArr[j];
                removeString = stripPunctuation(removeString);
                removeString = removeString.toUpperCase();
                removeString = stripParticles(removeString);
                // rightContent ends up holding the matched alternative, or the last one tried when
                // none matched.
                result.rightContent = removeString;
                int tempIndex = target.indexOf(removeString);
                if (tempIndex == -1) {
                    String normalizedTarget = StringUtils.normalize(target);
                    String normalizedRemoveString = StringUtils.normalize(removeString);
                    tempIndex = normalizedTarget.indexOf(normalizedRemoveString);
                }
                if (tempIndex != -1) {
                    pass = true;
                    break;
                }
            }

            if (pass) {
                lastRightIndex = currentIndex;
                bingoData.get(lastRightIndex).flag = 1;
                showHint();
                // Drops the span where the alternative was found before testing the next slot;
                // a match found only after normalizing drops as many leading characters instead.
                int matchIndex = target.indexOf(removeString);
                if (matchIndex != -1) {
                    target = target.substring(0, matchIndex) + target.substring(matchIndex + removeString.length());
                } else if (removeString.length() <= target.length()) {
                    target = target.substring(removeString.length());
                }
                // Unlike showHint, this call has no null check, so a card view must have been
                // passed to setTextCus.
                cardView.scrollToCurrent();
                currentIndex = currentIndex + 1;
                //答对了，需要重置猜错的信息
                isSequential = false;
                // These parameters are local copies, so the reset only shows in the returned
                // faileTimes.
                faileTimes = 0;
            } else {
                bingoData.get(currentIndex).flag = 2;
                // Only a sequential attempt counts as a failure: it starts the red flash and adds
                // one to faileTimes.
                if (isSequential) {
                    //Detect errors
                    startFlashing();
                    faileTimes = faileTimes + 1;
                }
                break;
            }
        }
        setCurrentText();
        //所有标签都已识别完，说明这道题就完成了
        if (currentIndex >= bingoData.size()) {
            // Finishing stops the timer through resetState, so no underline blinks afterwards.
            finished = true;
            resetState();
            result.isFinish = true;
        } else {
            result.isFinish = false;
        }
        // res is the normalized speech left after the matched parts were cut out. faileTimes is
        // the count passed in, plus one after a sequential miss, or zero after any match.
        result.res = target;
        result.faileTimes = faileTimes;
        return result;
    }

    //取消标签显示
    public void setCardUnVisible() {
        // Only clears the flag; the change shows at the next setCurrentText and onDraw.
        cardKeyVisible = false;
    }

    /**
     * Rebuilds the HTML from plainParts and each slot's first alternative: matched slots are
     * green, and pending and failed ones are colorWhite. Without slots the raw text is shown, and
     * Html.fromHtml drops its kg tags. The i < bingoData.size() check leaves the trailing plain
     * part without a slot after it.
     */
    public void setCurrentText() {
        //bingoData.flag bit 0 means the current recognition, 1 means the correct recognition, 2 means the recognition error
        StringBuilder sb = new StringBuilder();
        if (plainParts == null || plainParts.size() == 0) {
            sb.append(originalText);
        } else {
            for (int i = 0; i < plainParts.size(); i++) {
                sb.append(plainParts.get(i));
                if (i < bingoData.size()) {//防止不一致情况下的越界问题
                    if (bingoData.get(i).flag == 0) {
                        sb.append(fontTag(colorWhite));
                    } else if (bingoData.get(i).flag == 1) {
                        //识别完成就变为绿色
                        if (hintVisible && currentIndex == (i + 1)) {
                            sb.append(fontTag(colorWhite));
                        } else {
                            sb.append(fontTag(colorGreen));
                        }
                    } else {
                        sb.append(fontTag(colorWhite));
                    }
                    sb.append(bingoData.get(i).content);
                    sb.append(getFontSufix());
                }
            }
        }
        setText(Html.fromHtml(sb.toString()));
    }

    public String fontTag(String color) {
        return "<font color='" + color + "'>";
    }

    public String getFontSufix() {
        return "</font>";

    }

    //Removal of Chinese and English punctuation marks
    public static String stripPunctuation(String str) {
        // Removes every character in the class, covering ASCII and full-width punctuation along
        // with spaces and hyphens. It is applied to both speech and answers so they compare alike.
        str = str.replaceAll("[\\`\\~\\!\\@\\#\\$\\^&\\*\\(\\)\\+\\=\\|\\{\\}\\'\\:\\;\\'\\,\\[\\]\\.\\<\\>\\/\\?\\~\\！@#￥……& *（）——+|{}【】‘；：”“’。，、？|-]", "");
        return str;
    }

    //Remove "的" and "地"
    public static String stripParticles(String str) {
        // Drops every occurrence of the two characters, inside words too, on both speech and
        // answers.
        str = str.replaceAll("的", "");
        str = str.replaceAll("地", "");
        return str;
    }

    /**
     * true shows every answer, green if matched and colorBlue otherwise; false falls back to
     * setCurrentText. Either way resetState stops the timer, so startFlashTimer must be called
     * again afterwards for the underline to blink.
     */
    public void setCardKeyVisible(boolean value) {
        cardKeyVisible = value;
        if (value) {
            StringBuilder sb = new StringBuilder();
            if (plainParts == null || plainParts.size() == 0) {
                sb.append(originalText);
            } else {
                for (int i = 0; i < plainParts.size(); i++) {
                    sb.append(plainParts.get(i));
                    if (i < bingoData.size()) {//防止不一致情况下的越界问题
                        if (bingoData.get(i).flag == 1) {
                            //识别完成就变为绿色
                            sb.append(fontTag(colorGreen));
                        } else {
                            sb.append(fontTag(colorBlue));
                        }
                        sb.append(bingoData.get(i).content);
                        sb.append(getFontSufix());
                    }
                }
            }
            setText(Html.fromHtml(sb.toString()));
        } else {
            setCurrentText();
        }
        resetState();
    }

    public boolean getCardKeyVisible() {
        return cardKeyVisible;
    }

    public boolean hasBingoData() {
        return bingoData != null && bingoData.size() != 0;
    }

    /**
     * Theme 0 selects the light palette and any other value the dark one. Only the text color
     * changes at once; the slot colors change at the next rerender or draw.
     */
    public void setDayNightColor(int theme) {
        if (theme == 0) {
            colorBlue = "#3C7CFC";
            colorWhite = "#FFFFFF";
            colorGray = "#f0f0f5";
            this.setTextColor(getContext().getResources().getColor(R.color.zjkpxx_1B2126));
        } else {
            colorBlue = "#4c89fc";
            colorWhite = "#1f272f";
            colorGray = "#19f4f7ff";
            this.setTextColor(getContext().getResources().getColor(R.color.zjkpxx_8f8f8f));
        }
    }
}
