package com.vallenix.android.app.ui.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.R;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CollectionUtils2;

/**
 * Title bar showing either a TabLayout or, after setTitle, a plain title. It also has optional
 * right text and a right image that share one callback.
 */
public class TabBar extends BackBar {

    @BindView(R.id.title_bar_back_btn)
    View backBtn;

    @BindView(R.id.title_bar_title)
    TextView titleView;

    @BindView(R.id.title_bar_tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.title_bar_right_text)
    TextView rightTextView;

    @BindView(R.id.title_bar_right_img)
    ImageView rightImageView;

    @BindView(R.id.title_bar_divider)
    View dividerView;

    private int rightTextColor;
    private String rightText;
    private int rightImageRes;
    private boolean dividerEnabled;

    private TabBarListener listener;

    public TabBar(Context context) {
        this(context, null);
    }

    public TabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read before inflation, and the setters that apply them run after bind.
        readAttributes(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.title_bar_tab, this);
        ButterKnife.bind(this);

        setRightTextColor(rightTextColor);
        setRightText(rightText);
        setRightImage(rightImageRes);
        setDividerVisible(dividerEnabled);
        backBtn.setOnClickListener(this::onBackClick);
        rightTextView.setOnClickListener(this::onRightTextClick);
        rightImageView.setOnClickListener(this::onRightImageClick);
    }

    /**
     * Back always calls goBack. Unlike ActionBar, there is no listener hook to intercept it.
     */
    private void onBackClick(View v) {
        goBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Text and image both call onRightClick, so the listener cannot tell them apart.
     */
    private void onRightTextClick(View v) {
        if (listener != null) {
            listener.onRightClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onRightImageClick(View v) {
        if (listener != null) {
            listener.onRightClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0);
        // This stores a colour resource id, not a colour value. setRightTextColor resolves it.
        rightTextColor = typedArray.getResourceId(R.styleable.TabBar_TabBar_right_text_color, R.color.title_bar_right_txt);
        rightText = typedArray.getString(R.styleable.TabBar_TabBar_right_text);
        rightImageRes = typedArray.getResourceId(R.styleable.TabBar_TabBar_right_img, 0);
        dividerEnabled = typedArray.getBoolean(R.styleable.TabBar_TabBar_divider_enable, true);
        typedArray.recycle();
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public void setViewPager(ViewPager viewPager) {
        this.tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Takes a colour resource id. A raw colour int fails the resource lookup.
     */
    public void setRightTextColor(int rightTextColor) {
        this.rightTextColor = rightTextColor;
        this.rightTextView.setTextColor(getResources().getColor(rightTextColor));
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;

        // Null or empty text hides the view.
        if (CollectionUtils2.isEmpty(rightText)) {
            rightTextView.setVisibility(View.GONE);
        } else {
            rightTextView.setText(rightText);
            rightTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setRightImage(int rightImageRes) {
        this.rightImageRes = rightImageRes;

        // Only positive ids count, so 0 (attribute absent) hides the image.
        if (rightImageRes > 0) {
            rightImageView.setImageResource(rightImageRes);
            rightImageView.setVisibility(View.VISIBLE);
        } else {
            rightImageView.setVisibility(View.GONE);
        }
    }

    /**
     * This overrides the content checks above. Passing true shows both views even when they have
     * no text or image.
     */
    public void setRightVisible(boolean visible) {
        rightTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
        rightImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDividerVisible(boolean dividerEnabled) {
        this.dividerEnabled = dividerEnabled;
        dividerView.setVisibility(dividerEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置标题，会将 TabLayout 隐藏
     */
    public void setTitle(String title) {
        // The tab layout is hidden, and nothing in this class shows it again.
        tabLayout.setVisibility(View.GONE);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setListener(TabBarListener listener) {
        this.listener = listener;
    }

    public interface TabBarListener {
        void onRightClick();
    }
}
