/*
 * A title bar view that reads its initial look from XML attributes, inflates its child views into
 * itself and binds them, then sends every stored value through its public setters, so XML and code
 * take the same path. Each setter stores its value, updates the bound views and returns the bar
 * for chaining. Clicks on the back button, title, right text and right image go to one optional
 * ClickListener and are then reported to the Sensors Data tracker. When the bar fits system
 * windows, it grows its top margin by the status bar inset.
 */
package com.vallenix.android.app.ui.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CollectionUtils2;

public class TitleBar extends BackBar {

    @BindView(R.id.title_bar_back_btn)
    View backBtn;

    @BindView(R.id.title_bar_back_img)
    ImageView backImageView;

    @BindView(R.id.title_bar_title)
    TextView titleView;

    @BindView(R.id.title_bar_sub_title)
    TextView subTitleView;

    @BindView(R.id.title_bar_right_text)
    TextView rightTextView;

    @BindView(R.id.title_bar_left_text)
    TextView leftTextView;

    @BindView(R.id.title_bar_right_img)
    ImageView rightImgageView;

    @BindView(R.id.title_bar_divider)
    View dividerView;

    private String title;
    private String subTitle;
    private String rightText;
    private int backImageRes;
    private int rightImageRes;
    private String leftText;
    /**
     * titleColor, leftTextColor and rightTextColor hold color resource ids, not color values,
     * because the setters resolve them with getColor. A raw color value passed in would not be
     * found as a resource.
     */
    private int titleColor;
    private int leftTextColor;
    private int rightTextColor;
    /**
     * This is a resource id for setBackgroundResource. Its attribute and its default are color
     * resources, which that call also accepts.
     */
    private int backgroundRes;
    private boolean dividerEnabled;
    /**
     * It is package-visible and defaults to true. initAttributes overwrites it before the
     * constructor applies it.
     */
    boolean backable = true;

    /**
     * It stays null until setClickListener is called. Each click handler checks for null and then
     * falls back to its own default behaviour.
     */
    private ClickListener clickListener;

    /**
     * Every callback has a default, so implementers override only what they need. When onBackClick
     * returns true it consumes the click, and the bar skips its own goBack.
     */
    public interface ClickListener {
        default boolean onBackClick() {
            return false;
        }

        default void onTitleClick() {

        }

        default void onRightClick() {
        }
    }

    /**
     * A listener whose methods do nothing and never consume the back click. Subclasses can
     * override a single callback.
     */
    public static class EmptyClickListener implements ClickListener {
        @Override
        public boolean onBackClick() {
            return false;
        }

        @Override
        public void onTitleClick() {
        }

        @Override
        public void onRightClick() {
        }
    }

    /**
     * A click listener whose back button is called the left button: onLeftClick returning true
     * consumes the click.
     */
    public static class Listener extends EmptyClickListener {
        public boolean onLeftClick() {
            return false;
        }

        @Override
        public boolean onBackClick() {
            return onLeftClick();
        }
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read first, so the fields hold the XML values before any child view
        // exists.
        initAttributes(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.title_bar_default, this);
        // Binding must come before the setters below. Each setter touches a bound view and would
        // hit null fields otherwise.
        ButterKnife.bind(this);
        // Order matters for the back image. setBackable, setBackImageRes and setLeftText all
        // change its visibility, and the last call wins, so a non-empty left text hides the image
        // that was set just before it.
        setBackable(backable);
        setBackImageRes(backImageRes);
        setTitle(title);
        setTitleColor(titleColor);
        setLeftTextColor(leftTextColor);
        setRightTextColor(rightTextColor);
        setRightText(rightText);
        setLeftText(leftText);
        setRightImageRes(rightImageRes);
        setBackgroundResource(backgroundRes);
        setDividerEnabled(dividerEnabled);
        // Method references route each child's click through the handlers below. Only these four
        // views get listeners here.
        backBtn.setOnClickListener(this::onBackClicked);
        titleView.setOnClickListener(this::onTitleClicked);
        rightTextView.setOnClickListener(this::onRightTextClicked);
        rightImgageView.setOnClickListener(this::onRightImageClicked);
        // fitsSystemWindows comes from the view's own attributes, so only bars declared with it
        // get the inset listener.
        if (getFitsSystemWindows()) {
            // 根据状态栏高度增加顶部外边距
            ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {
                // -1 means the base margin has not been captured yet. The first dispatch records
                // the layout's margin, so later dispatches add the inset to that base and not to
                // an already grown margin. Example: a margin of 8 and an inset of 24 give 32 on
                // every dispatch, not 56 on the second.
                private int originalTopMargin = -1;

                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    ViewGroup.LayoutParams layoutParams = TitleBar.this.getLayoutParams();
                    // A parent whose layout params carry no margins is left untouched, and the
                    // insets are passed on unchanged either way.
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        if (originalTopMargin < 0) {
                            originalTopMargin = ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
                        }
                        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = originalTopMargin + insets.getSystemWindowInsetTop();
                        // Setting the params again is what makes the changed margin take effect in
                        // the next layout.
                        TitleBar.this.setLayoutParams(layoutParams);
                    }
                    return insets;
                }
            });
        }
    }

    /**
     * When the listener returns true, the bar skips goBack. goBack runs when there is no listener
     * or when it returns false. The click is tracked on both paths.
     */
    private void onBackClicked(View view) {
        if (clickListener != null && clickListener.onBackClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        goBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onTitleClicked(View view) {
        if (clickListener != null) {
            clickListener.onTitleClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The right text and the right image share onRightClick, so the listener cannot tell which one
     * was tapped.
     */
    private void onRightTextClicked(View view) {
        if (clickListener != null) {
            clickListener.onRightClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onRightImageClicked(View view) {
        if (clickListener != null) {
            clickListener.onRightClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Reads the TitleBar styleable with defStyle as the default style attribute. The defaults
        // are true for backable and the divider, the bundled back drawable and color resources,
        // null for the strings, and 0 (no resource) for the right image. The TypedArray is
        // recycled once every value is read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyle, 0);
        backable = a.getBoolean(R.styleable.TitleBar_TitleBar_backable, true);
        backImageRes = a.getResourceId(R.styleable.TitleBar_TitleBar_back_img, R.drawable.title_bar_back);
        title = a.getString(R.styleable.TitleBar_TitleBar_title);
        titleColor = a.getResourceId(R.styleable.TitleBar_TitleBar_title_color, R.color.title_bar_title_txt);
        leftTextColor = a.getResourceId(R.styleable.TitleBar_TitleBar_left_text_color, R.color.title_bar_left_txt);
        rightTextColor = a.getResourceId(R.styleable.TitleBar_TitleBar_right_text_color, R.color.title_bar_right_txt);
        rightText = a.getString(R.styleable.TitleBar_TitleBar_right_text);
        leftText = a.getString(R.styleable.TitleBar_TitleBar_left_text);
        rightImageRes = a.getResourceId(R.styleable.TitleBar_TitleBar_right_img, 0);
        dividerEnabled = a.getBoolean(R.styleable.TitleBar_TitleBar_divider_enable, true);
        backgroundRes = a.getResourceId(R.styleable.TitleBar_TitleBar_background_color, R.color.title_bar_bg_default);
        a.recycle();
    }

    /**
     * Hides or shows the back button together with its image. A later setBackImageRes or
     * setLeftText can show the image again.
     */
    public TitleBar setBackable(boolean backable) {
        this.backable = backable;
        if (backable) {
            backBtn.setVisibility(VISIBLE);
            backImageView.setVisibility(VISIBLE);
        } else {
            backBtn.setVisibility(GONE);
            backImageView.setVisibility(GONE);
        }
        return this;
    }

    public ImageView getBackImageView() {
        return backImageView;
    }

    /**
     * A positive id is treated as a drawable. 0, which getResourceId returns when no value is
     * given, hides the image. Showing the image hides the left text, since the two are shown
     * alternately.
     */
    public TitleBar setBackImageRes(int backImageRes) {
        this.backImageRes = backImageRes;
        if (backImageRes > 0) {
            backImageView.setImageResource(backImageRes);
            backImageView.setVisibility(VISIBLE);
            leftTextView.setVisibility(GONE);
        } else {
            backImageView.setVisibility(GONE);
        }
        return this;
    }

    public TitleBar setTitleRes(int resId) {
        return setTitle(getResources().getString(resId));
    }

    public TitleBar setTitle(String text) {
        this.title = text;
        titleView.setText(text);
        return this;
    }

    /**
     * Takes a color resource id and resolves it here. The field stores the id, not the resolved
     * color.
     */
    public TitleBar setTitleColor(int resId) {
        titleColor = resId;
        titleView.setTextColor(getResources().getColor(titleColor));
        return this;
    }

    public TitleBar setRightTextColor(int resId) {
        rightTextColor = resId;
        rightTextView.setTextColor(getResources().getColor(resId));
        return this;
    }

    public TitleBar setLeftTextColor(int resId) {
        leftTextColor = resId;
        leftTextView.setTextColor(getResources().getColor(resId));
        return this;
    }

    /**
     * This is the only place the subtitle's visibility is set. The constructor never calls it, so
     * the layout's own visibility holds until it runs.
     */
    public TitleBar setSubTitle(String text) {
        subTitle = text;
        subTitleView.setText(text);
        subTitleView.setVisibility(CollectionUtils2.isEmpty(text) ? GONE : VISIBLE);
        return this;
    }

    /**
     * Empty text hides the view but keeps its old text. Non-empty text is set and shown.
     */
    public TitleBar setRightText(String rightText) {
        this.rightText = rightText;
        if (CollectionUtils2.isEmpty(rightText)) {
            rightTextView.setVisibility(GONE);
        } else {
            rightTextView.setText(rightText);
            rightTextView.setVisibility(VISIBLE);
        }
        return this;
    }

    /**
     * The left text and the back image swap: non-empty text shows the text and hides the image,
     * and empty text does the reverse.
     */
    public TitleBar setLeftText(String leftText) {
        this.leftText = leftText;
        if (CollectionUtils2.isEmpty(leftText)) {
            leftTextView.setVisibility(GONE);
            backImageView.setVisibility(VISIBLE);
        } else {
            leftTextView.setText(leftText);
            leftTextView.setVisibility(VISIBLE);
            backImageView.setVisibility(GONE);
        }
        return this;
    }

    /**
     * Both right views get the same visibility: true shows the text and the image, and false hides
     * both.
     */
    public TitleBar setRightTextOrImage(boolean visible) {
        rightTextView.setVisibility(visible ? VISIBLE : GONE);
        rightImgageView.setVisibility(!visible ? GONE : VISIBLE);
        return this;
    }

    public TitleBar setRightEnabled(boolean enable) {
        rightTextView.setEnabled(enable);
        rightImgageView.setEnabled(enable);
        return this;
    }

    /**
     * Follows the same rule as setBackImageRes: a positive id shows the image, and 0 hides it.
     */
    public TitleBar setRightImageRes(int imageRes) {
        this.rightImageRes = imageRes;
        if (imageRes > 0) {
            rightImgageView.setImageResource(imageRes);
            rightImgageView.setVisibility(VISIBLE);
        } else {
            rightImgageView.setVisibility(GONE);
        }
        return this;
    }

    public TitleBar setDividerEnabled(boolean dividerEnabled) {
        this.dividerEnabled = dividerEnabled;
        dividerView.setVisibility(dividerEnabled ? VISIBLE : GONE);
        return this;
    }

    /**
     * Replaces any earlier listener. Passing null returns the click handlers to their defaults.
     */
    public TitleBar setClickListener(ClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /** The same as {@link #setClickListener}. */
    public TitleBar setListener(Listener listener) {
        return setClickListener(listener);
    }

    /** The same as {@link #setBackable}: the back button is the left one. */
    public TitleBar showLeftButton(boolean show) {
        return setBackable(show);
    }

    /** The same as {@link #setRightTextOrImage}. */
    public TitleBar showRightButton(boolean show) {
        return setRightTextOrImage(show);
    }

    public ImageView getRightImgageView() {
        return rightImgageView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
