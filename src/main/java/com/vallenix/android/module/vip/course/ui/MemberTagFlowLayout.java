/*
 * A FlowLayout of Tag items that overrides createAdapter so the base layout gets a
 * MemberTagAdapter. Each Tag pairs a text with a background drawable, and the adapter turns every
 * tag into a small centered single-line TextView with a fixed text size and height.
 */
package com.vallenix.android.module.vip.course.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.module.vip.R;
import com.vallenix.android.ui.FlowLayout;

import unnamed.DensityUtils2;

public class MemberTagFlowLayout extends FlowLayout<MemberTagFlowLayout.Tag> {

    public MemberTagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MemberTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberTagFlowLayout(Context context) {
        super(context);
    }

    @Override
    protected FlowLayout<MemberTagFlowLayout.Tag>.TagAdapter createAdapter(Tag[] items) {
        return new MemberTagAdapter(items);
    }

    /**
     * Fields are private and set once; only the nested adapter reads them.
     */
    public static final class Tag {
        private String text;
        private int backgroundRes;

        public Tag(String string, int backgroundRes) {
            this.text = string;
            this.backgroundRes = backgroundRes;
        }
    }

    class MemberTagAdapter extends FlowLayout<MemberTagFlowLayout.Tag>.TagAdapter {

        public MemberTagAdapter(Tag[] tags) {
            super(tags);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Tag tag = getItem(position);
            // A new TextView is built on every call, so the passed-in view is never reused.
            TextView txt = new TextView(MemberTagFlowLayout.this.getContext());
            // The enabled state comes from the base adapter's isItemEnabled for that position.
            txt.setEnabled(isItemEnabled(position));
            txt.setTextColor(MemberTagFlowLayout.this.getResources().getColor(R.color.vip_episode_tag_txt));
            txt.setBackgroundResource(tag.backgroundRes);
            txt.setSingleLine(true);
            // Long text is cut at the end with an ellipsis rather than wrapping, because the line
            // is single.
            txt.setEllipsize(TextUtils.TruncateAt.END);
            // 不同 density 的设备使用 sp 得到的字号相同
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            txt.setText(getLabel(tag));
            txt.setGravity(Gravity.CENTER);
            // 20dp converted to pixels for the current density, giving every tag the same height.
            txt.setHeight(DensityUtils2.dpToPx(20.f));
            return txt;
        }

        @Override
        protected CharSequence getLabel(Tag tag) {
            // The label is the tag text unchanged.
            return tag.text;
        }
    }
}
