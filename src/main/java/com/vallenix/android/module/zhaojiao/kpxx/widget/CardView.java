/*
 * A recitation card that splits a card's text into one fill-in item per line and checks typed
 * answers against those items in order. bindCard rebuilds the items and resets progress.
 * checkAnswer then feeds text from currentIndex onward, carrying any leftover text to the next
 * item and telling the hosting CardPractiseActivity when to show or dismiss its input popup or
 * finish. The right and wrong animations place an icon over an item's reported coordinates, offset
 * by the scroll position. showBottomBlank sets visibleHeight, which scrollToCurrent relies on, so
 * it should run before focus scrolling matters.
 */
package com.vallenix.android.module.zhaojiao.kpxx.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.vallenix.android.module.zhaojiao.kpxx.R;
import com.vallenix.android.module.zhaojiao.kpxx.data.CardContentBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.CompareResult;
import com.vallenix.android.module.zhaojiao.kpxx.ui.CardPractiseActivity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.DensityUtils;
import unnamed.PreferenceUtils;

/**
 * desc : 背诵记忆卡View
 */
public class CardView extends FrameLayout {

    //卡片标题
    protected TextView titleView;
    //卡片内容
    protected LinearLayout contentContainer;
    //卡片内容滑动框
    public NestedScrollView scrollView;
    //卡片根布局
    public ConstraintLayout rootLayout;
    //对号动画
    public SVGAImageView svgView;
    /**
     * Cross icon that is placed over the current item and shown only while its shake animation
     * runs.
     */
    public ImageView errorView;
    protected ImageView keyImageView;
    protected TextView keyInfoView;
    protected TextView keyInfoContentView;
    protected View jawView;
    protected View horizonView;
    //有空格背诵卡的底部占位view
    protected View bottomBlankView;
    //动画对号宽
    public float iconWidth = 30;
    //动画对号高
    public float iconHeight = 30;

    private CardContentBean card;

    //有空格背诵部分 所有空点的view
    public List<CustomTextView> textViews = new ArrayList<>();

    //滑动框的可见高度
    protected int visibleHeight;
    //当前正在背诵的view的index
    protected int currentIndex = 0;
    //当前fail次数，达到maxFailTimes后清零
    protected int failTimes;
    //最大fail次数，达到时弹出输入框
    protected int maxFailTimes = 2;

    /**
     * Created in initViews, then released and set to null on detach and rebuilt on reattach; every
     * play call checks it for null first.
     */
    protected SoundPool soundPool;
    //正确音区
    protected int rightSoundId;
    //错误音区
    protected int errorSoundId;

    /**
     * Both shorter constructors delegate here, so initViews runs once whichever constructor is
     * used.
     */
    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with attachToRoot true makes the layout's children descendants of this view, which
     * is why the findViewById calls below can find them.
     */
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.zjkpxx_card_content_pager_item, this, true);
        titleView = findViewById(R.id.viewTitle);
        svgView = findViewById(R.id.viewSvg);
        errorView = findViewById(R.id.viewError);
        contentContainer = findViewById(R.id.viewContainer);
        scrollView = findViewById(R.id.viewContainerParent);
        rootLayout = findViewById(R.id.viewRootCardView);
        keyImageView = findViewById(R.id.viewKeyImg);
        keyInfoView = findViewById(R.id.viewKeyInfo);
        keyInfoContentView = findViewById(R.id.viewkeyInfoContent);
        jawView = findViewById(R.id.viewJaw);
        bottomBlankView = findViewById(R.id.bottomBlankView);
        horizonView = findViewById(R.id.viewHorizon);
        // Up to five simultaneous streams on the music stream; load returns sound ids at once
        // while decoding finishes asynchronously.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        errorSoundId = soundPool.load(getContext(), R.raw.zjkpxx_sound_error, 1);
        rightSoundId = soundPool.load(getContext(), R.raw.zjkpxx_sound_right, 1);
    }


    /**
     * A stored value of 0 selects the day palette and any other value selects night; the same
     * value is then pushed to every item, so call it after the items exist.
     */
    public void updateDayNightTheme() {
        int dayNight = PreferenceUtils.getValue("sp_name_zhaojiao", "sp_zj_key_card_day_night", Integer.valueOf(0)).intValue();
        if (dayNight == 0) {
            rootLayout.setBackgroundResource(R.drawable.zjkpxx_rec_ffffff_15);
            titleView.setTextColor(getContext().getResources().getColor(R.color.zjkpxx_9BA2B0));
            keyImageView.setImageResource(R.drawable.zjkpxx_icon_orange_point);
            keyInfoContentView.setTextColor(getContext().getResources().getColor(R.color.zjkpxx_FF6600));
            keyInfoContentView.setBackgroundResource(R.drawable.zjkpxx_rec_fff9f2_8);
            horizonView.setBackgroundColor(getContext().getResources().getColor(R.color.zjkpxx_F0F0F5));
            keyInfoView.setTextColor(getContext().getResources().getColor(R.color.zjkpxx_3C464F));
        } else {
            rootLayout.setBackgroundResource(R.drawable.zjkpxx_rec_1f272f_15);
            titleView.setTextColor(getContext().getResources().getColor(R.color.zjkpxx_666666));
            keyImageView.setImageResource(R.drawable.zjkpxx_icon_orange_point_night);
            keyInfoContentView.setTextColor(getContext().getResources().getColor(R.color.zjkpxx_ff6b08));
            keyInfoContentView.setBackgroundResource(R.drawable.zjkpxx_rec_2a3239_8);
            horizonView.setBackgroundColor(getContext().getResources().getColor(R.color.zjkpxx_f4f7ff));
            keyInfoView.setTextColor(getContext().getResources().getColor(R.color.zjkpxx_666666));
        }
        for (CustomTextView customTextView : textViews) {
            customTextView.setDayNightColor(dayNight);
            // Passes each item's own key visibility back unchanged, so that setter runs again
            // after the color change without altering what is shown.
            customTextView.setCardKeyVisible(customTextView.getCardKeyVisible());
        }
        invalidate();
    }

    /**
     * Example: position 0 with cardCount 5 gives the title "【1/5】" followed by the card title. The
     * jaw is shown only for studied cards, and study mode 2 hides the keys while any other mode
     * shows them.
     */
    public void bindCard(CardContentBean card, int position, int cardCount) {
        this.card = card;
        // Lines are split only on CRLF, so text that uses bare "\n" becomes a single item.
        String[] content = card.content.split("\r\n");
        titleView.setText("【" + (position + 1) + "/" + cardCount + "】" + card.title);
        currentIndex = 0;
        failTimes = 0;
        addTextViews(content);
        updateMemorySkill(card);
        if (!card.isStudy) {
            hideJaw();
        } else {
            showJaw();
            if (getContext() instanceof CardPractiseActivity) {
                if (((CardPractiseActivity) getContext()).getStudyMode() == 2) {
                    setIsCardVisible(false);
                } else {
                    setIsCardVisible(true);
                }
            }
        }
        // Must come after addTextViews, because it colors the items in textViews.
        updateDayNightTheme();
    }

    //添加滑动容器内背诵卡的具体填空text
    private void addTextViews(String[] content) {
        // Clearing both the container and the list keeps each item's position in textViews equal
        // to the line index passed to it.
        contentContainer.removeAllViews();
        textViews.clear();
        for (int i = 0; i < content.length; i++) {
            String strContent = content[i];
            CustomTextView customTextView = (CustomTextView) LayoutInflater.from(contentContainer.getContext()).inflate(R.layout.zjkpxx_card_content_recycler_item, contentContainer, false);
            customTextView.setTextCus(strContent, this, i);
            contentContainer.addView(customTextView);
            textViews.add(customTextView);
        }
    }

    //添加记忆技巧
    private void updateMemorySkill(CardContentBean card) {
        // The whole memory-skill block is hidden when the text is null or empty.
        if (TextUtils.isEmpty(card.memorySkill)) {
            keyImageView.setVisibility(GONE);
            keyInfoView.setVisibility(GONE);
            keyInfoContentView.setVisibility(GONE);
        } else {
            keyImageView.setVisibility(VISIBLE);
            keyInfoView.setVisibility(VISIBLE);
            keyInfoContentView.setVisibility(VISIBLE);
            keyInfoContentView.setText(card.memorySkill);
        }
    }

    //播放输正确动画
    public void playRightAnimation(int index) {
        // The asset is parsed asynchronously and parse errors are ignored, while the sound plays
        // at once, so the sound can come before the icon appears.
        try {
            new SVGAParser(AppContext.getApp()).parse("zjkpxx_right.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onError() {
                }

                @Override
                public void onComplete(SVGAVideoEntity svgaVideoItem) {
                    SVGADrawable drawable = new SVGADrawable(svgaVideoItem);
                    svgView.setImageDrawable(drawable);
                    //只执行一遍，不循环
                    svgView.setLoops(1);
                    svgView.startAnimation();
                    svgView.setCallback(new SVGACallback() {
                        @Override
                        public void onPause() {
                        }

                        @Override
                        public void onFinished() {
                            // The card may have been rebound with fewer lines before the animation
                            // ends, so an index past the list is skipped.
                            if (index >= textViews.size())
                                return;
                            CustomTextView curr = textViews.get(index);
                            curr.hideHint();
                        }

                        @Override
                        public void onStep(final int frame, final double percentage) {
                            if (index >= textViews.size())
                                return;
                            // Converts positions inside the scrolled content into card
                            // coordinates, and is recomputed every frame so the icon follows
                            // scrolling.
                            final int contentOffset = scrollView.getTop() - scrollView.getScrollY();
                            final CustomTextView view = textViews.get(index);
                            // The array is read as left, top, right and bottom relative to the
                            // item.
                            float[] curr = view.getPointLocationRight();
                            if (curr == null) {
                                return;
                            }
                            //对号位置滑出可见区域时隐藏
                            if (scrollView.getScrollY() > curr[3] + view.getTop()) {
                                svgView.setVisibility(GONE);
                            } else {
                                svgView.setVisibility(VISIBLE);
                            }
                            // Centers the icon horizontally: with density 2, left 100 and right
                            // 200, the center is 150, and subtracting half of 30dp (30px) gives
                            // 120, plus the root layout's left.
                            svgView.setX((curr[0] + curr[2]) / 2 - getContext().getResources().getDisplayMetrics().density * iconWidth / 2 + rootLayout.getLeft());
                            // Centers vertically on the top edge and lifts the icon a further
                            // 12dp: with density 2 and top 40, 40 - 30 - 24 = -14, then
                            // contentOffset and the item's top are added.
                            svgView.setY(curr[1] - getContext().getResources().getDisplayMetrics().density * iconHeight / 2 + contentOffset - getContext().getResources().getDisplayMetrics().density * 12 + view.getTop());
                        }

                        @Override
                        public void onRepeat() {
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (soundPool != null) {
            soundPool.play(rightSoundId, 1, 1, 0, 0, 1);
        }
    }

    //播放输错误动画
    public void playErrorAnimation() {
        // Always targets the item at currentIndex, unlike the right animation, which takes an
        // index.
        if (currentIndex >= textViews.size())
            return;
        final int contentOffset = scrollView.getTop() - scrollView.getScrollY();
        CustomTextView curr = textViews.get(currentIndex);
        float[] arr = curr.getPointLocationError();
        if (arr == null) {
            return;
        }
        //错误的x, y坐标
        float x = (arr[0] + arr[2]) / 2 - getContext().getResources().getDisplayMetrics().density * iconWidth / 2 + rootLayout.getLeft();
        float y = arr[1] - getContext().getResources().getDisplayMetrics().density * iconHeight / 2 + contentOffset - getContext().getResources().getDisplayMetrics().density * 14 + curr.getTop();
        errorView.setX(x);
        errorView.setY(y);
        errorView.setImageResource(R.drawable.zjkpxx_icon_error);
        //左右抖动动画
        ObjectAnimator tyeObjectAnim = ObjectAnimator.ofFloat(errorView,
                "translationX",
                x,
                x - getContext().getResources().getDisplayMetrics().density * 4,
                x,
                x + getContext().getResources().getDisplayMetrics().density * 4,
                x).setDuration(330);
        tyeObjectAnim.setRepeatCount(2);
        tyeObjectAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The icon is visible only between start and end, so a finished shake leaves
                // nothing on screen.
                errorView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                errorView.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        tyeObjectAnim.start();
        if (soundPool != null) {
            soundPool.play(errorSoundId, 1, 1, 0, 0, 1);
        }
    }

    /**
     * 显示底部空白
     *
     * @param type   为1时使用height作为底部空白高度，否则使用160dp
     * @param height 底部空白高度
     */
    public void showBottomBlank(int type, int height) {
        // Every item is switched to its hidden-key state first, even when no blank will be shown.
        for (int i = 0; i < textViews.size(); i++) {
            textViews.get(i).setCardUnVisible();
            textViews.get(i).setCurrentText();
        }
        // When all items are done, no blank is added and no scroll or flash happens.
        if (currentIndex >= textViews.size())
            return;
        // Skips items whose hasBingoData is false, so focus lands on the next item that reports
        // it.
        while (currentIndex < textViews.size() && !textViews.get(currentIndex).hasBingoData())
            currentIndex++;
        // Viewport height below the scroll view's top; scrollToCurrent uses it and sees 0 until
        // this runs.
        visibleHeight = rootLayout.getHeight() - scrollView.getTop();
        bottomBlankView.setVisibility(VISIBLE);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bottomBlankView.getLayoutParams();
        // Example: type 1 with height 300 gives a 300px blank; any other type gives 160dp
        // converted to pixels.
        if (type == 1) {
            params.height = height;
        } else {
            params.height = DensityUtils.dp2px(160.0F);
        }
        bottomBlankView.setLayoutParams(params);
        // Posted so the scroll runs after the new blank height has been laid out, letting
        // scrollToCurrent read the updated bottomBlankView height.
        post(() -> {
            scrollToCurrentLater();
        });

        if (currentIndex < textViews.size())
            textViews.get(currentIndex).startFlashTimer();
    }

    /**
     * Only forwards to scrollToCurrent, as the target of the posted runnable.
     */
    private void scrollToCurrentLater() {
        scrollToCurrent();
    }

    //显示默认底部空白
    public void showDefaultBottomBlank() {
        // Type 0 selects the fixed 160dp blank, and the height argument is ignored.
        showBottomBlank(0, 0);
    }

    //背诵卡对焦滚动
    public void scrollToCurrent() {
        // Brings the current item into view: it scrolls up to the item's bottom edge if that edge
        // is above the viewport, or scrolls down when the item's top falls behind the bottom
        // blank.
        if (currentIndex >= textViews.size())
            return;
        CustomTextView curr = textViews.get(currentIndex);
        if (curr.getPointCurr() == null) {
            return;
        }
        //当前项在可见区域上方时向上滚回，被底部空白遮住时向下滚动
        if (scrollView.getScrollY() > curr.getPointCurr()[3] + curr.getTop()) {
            scrollView.scrollTo(0, (int) curr.getPointCurr()[3] + curr.getTop());
        } else if (curr.getPointCurr()[1] + curr.getTop() > visibleHeight - bottomBlankView.getHeight()) {
            // Example: visibleHeight 800 and a 320px blank leave 480px; an item top at 600 gives
            // scrollTop 120.
            int scrollTop = (int) (curr.getPointCurr()[1] + curr.getTop() - (visibleHeight - bottomBlankView.getHeight()));
            scrollView.scrollTo(0, scrollTop);
        }
    }

    //设置背诵卡答案是否可见
    public void setIsCardVisible(boolean isVisible) {
        for (int i = 0; i < textViews.size(); i++) {
            textViews.get(i).setCardKeyVisible(isVisible);
        }
    }

    //清除背诵卡上的状态
    public void clearCardState() {
        // Resets every item; the blank is hidden only while an unfinished item remains at
        // currentIndex.
        for (int i = 0; i < textViews.size(); i++) {
            textViews.get(i).resetState();
        }
        if (currentIndex >= textViews.size())
            return;
        bottomBlankView.setVisibility(GONE);
    }

    /**
     * 校验输入的文本
     */
    public void checkAnswer(String viewText, boolean canFail) {
        // Empty or null text is ignored and does not count as a failure.
        if (TextUtils.isEmpty(viewText)) {
            return;
        }
        // Input after the last item still tells the activity to stop and show the jaw.
        if (currentIndex >= textViews.size()) {
            if (getContext() instanceof CardPractiseActivity) {
                ((CardPractiseActivity) getContext()).stopAndShowJaw();
            }
            return;
        }
        boolean isRight = true;
        // Text that completes an item carries its leftover text to the next one, so one input can
        // finish several items; isRight is true only for the first item checked in a call.
        while (currentIndex < textViews.size()) {
            CustomTextView customTextView = textViews.get(currentIndex);
            customTextView.startFlashTimer();
            CompareResult compareResult = customTextView.checkAnswer(viewText, isRight, failTimes);
            // With canFail false the count stays at 0, so this call never opens the popup and
            // closes it if open.
            if (!canFail) {
                failTimes = 0;
            } else {
                failTimes = compareResult.faileTimes;
            }
            if (failTimes > 0 && getContext() instanceof CardPractiseActivity) {
            }
            //失败次数达到上限后显示输入框
            if (failTimes == maxFailTimes) {
                if (getContext() instanceof CardPractiseActivity) {
                    ((CardPractiseActivity) getContext()).showInputPopup();
                    failTimes = 0;
                }
            } else if (failTimes == 0 && getContext() instanceof CardPractiseActivity) {
                ((CardPractiseActivity) getContext()).dismissInputPopup();
            }

            //当前项完成后，剩余文本继续与下一项比较
            String afterFinishTextForCurrent = compareResult.res;
            boolean isFinish = compareResult.isFinish;
            // Advancing scrolls the new current item into view before the leftover text is checked
            // against it.
            if (isFinish) {
                isRight = false;
                currentIndex++;
                scrollToCurrent();
                viewText = afterFinishTextForCurrent;
            } else {
                break;
            }
        }
        // Reaching the end inside the loop finishes the card in the same call.
        if (currentIndex >= textViews.size() && getContext() instanceof CardPractiseActivity) {
            ((CardPractiseActivity) getContext()).stopAndShowJaw();
        }
    }

    public void showJaw() {
        // Guards against a layout without the jaw view, where findViewById returns null.
        if (jawView != null) {
            jawView.setVisibility(VISIBLE);
        }
    }

    public void hideJaw() {
        if (jawView != null) {
            jawView.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the pool that onDetachedFromWindow released, so sounds work again after the
        // view is reattached.
        if (soundPool == null) {
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            errorSoundId = soundPool.load(getContext(), R.raw.zjkpxx_sound_error, 1);
            rightSoundId = soundPool.load(getContext(), R.raw.zjkpxx_sound_right, 1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching resets every item's state, so a reattached card starts from cleared items.
        for (int i = 0; i < textViews.size(); i++) {
            textViews.get(i).resetState();
        }
        if (soundPool != null) {
            soundPool.release();
            // Setting the pool to null makes later play calls skip sound and lets
            // onAttachedToWindow rebuild it.
            soundPool = null;
        }
    }
}
