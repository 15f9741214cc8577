package com.vallenix.android.kyzz.fragment.base;

import android.content.Context;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.delegate.context.FbContextDelegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.kyzz.logic.CourseLogic;
import com.vallenix.android.kyzz.util.Statistics;
import com.vallenix.android.theme.ThemePlugin;

/**
 * Base of the app's fragments. The subclass inflates its view in innerCreateView; its @ViewId
 * fields are then injected, afterViewsInflate runs and the theme is applied.
 */
public abstract class BaseFragment extends FbFragment {

    /** The screen's lifecycle delegate, as the older fragments name it; set once attached. */
    protected FbContextDelegate mContextDelegate;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContextDelegate = ((FbActivity) context).getContextDelegate();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = innerCreateView(inflater, container, state);
        Injector.inject(this, view);
        return view;
    }

    protected abstract View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterViewsInflate();
        applyTheme();
    }

    protected void afterViewsInflate() {
    }

    public void applyTheme() {
    }

    protected ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    protected CourseLogic getCourseLogic() {
        return CourseLogic.getInstance();
    }

    protected Statistics getStatistics() {
        return Statistics.getInstance();
    }
}
