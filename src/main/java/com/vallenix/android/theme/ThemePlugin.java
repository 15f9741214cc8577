package com.vallenix.android.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import unnamed.AppPreferences;

/**
 * Applies colours and drawables to views. Day and night values come from the resources themselves
 * (the activity's night mode follows the stored THEME), so each call sets the named resource.
 * The calls that take a root and an id apply to the view with that id inside the root.
 */
public class ThemePlugin {
    public enum THEME {
        DAY, NIGHT
    }

    private static final ThemePlugin INSTANCE = new ThemePlugin();

    public static ThemePlugin getInstance() {
        return INSTANCE;
    }

    public THEME getCurrentTheme() {
        return AppPreferences.getInstance().getTheme();
    }

    public void changeTheme(THEME theme) {
        AppPreferences.getInstance().setTheme(theme);
    }

    public ThemePlugin applyTextColor(TextView view, int colorRes) {
        view.setTextColor(ContextCompat.getColorStateList(view.getContext(), colorRes));
        return this;
    }

    /** The older dialogs' form: the colour read through the given context. */
    public ThemePlugin applyTextColor(Context context, TextView view, int colorRes) {
        view.setTextColor(ContextCompat.getColorStateList(context, colorRes));
        return this;
    }

    public ThemePlugin applyTextColor(View root, int id, int colorRes) {
        return applyTextColor((TextView) root.findViewById(id), colorRes);
    }

    /** The drawable at the text's right end. */
    public ThemePlugin applyTextRightDrawable(TextView view, int drawableRes) {
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
        return this;
    }

    public ThemePlugin applyBackgroundColor(View view, int colorRes) {
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), colorRes));
        return this;
    }

    public ThemePlugin applyBackgroundColor(View root, int id, int colorRes) {
        return applyBackgroundColor(root.findViewById(id), colorRes);
    }

    public ThemePlugin applyBackgroundDrawable(View view, int drawableRes) {
        view.setBackgroundResource(drawableRes);
        return this;
    }

    /** The older dialogs' form: the drawable read through the given context. */
    public ThemePlugin applyBackgroundDrawable(Context context, View view, int drawableRes) {
        view.setBackground(ContextCompat.getDrawable(context, drawableRes));
        return this;
    }

    public ThemePlugin applyBackgroundDrawable(View root, int id, int drawableRes) {
        return applyBackgroundDrawable(root.findViewById(id), drawableRes);
    }

    public ThemePlugin applyBackground(View view, int drawableRes) {
        return applyBackgroundDrawable(view, drawableRes);
    }

    public ThemePlugin applyBackground(View root, int id, int drawableRes) {
        return applyBackgroundDrawable(root, id, drawableRes);
    }

    public ThemePlugin applyImageResource(ImageView view, int drawableRes) {
        view.setImageResource(drawableRes);
        return this;
    }

    public ThemePlugin applyImageResource(View root, int id, int drawableRes) {
        return applyImageResource((ImageView) root.findViewById(id), drawableRes);
    }

    public ThemePlugin applyImage(View root, int id, int drawableRes) {
        return applyImageResource(root, id, drawableRes);
    }

    public ThemePlugin applyListDividerColor(ListView listView, int colorRes) {
        int height = listView.getDividerHeight();
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(listView.getContext(), colorRes)));
        listView.setDividerHeight(height);
        return this;
    }

    public ThemePlugin applyListSelector(ListView listView, int drawableRes) {
        listView.setSelector(drawableRes);
        return this;
    }

    public ThemePlugin applyDialogBackground(Context context, View view, int drawableRes) {
        view.setBackground(ContextCompat.getDrawable(context, drawableRes));
        return this;
    }
}
