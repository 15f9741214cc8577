/*
 * Wraps one child renderer's view in an inflated section layout that has a title head and, if
 * collapsible, a collapse control. The constructor stores its settings, adds the item as a child
 * and inflates the layout. Later, createView builds the first child's view, places it in the
 * content container and reapplies the current state. A ToggleListener decides what a state change
 * does to the content and mask views. The expanded flag is the shared state that head clicks flip.
 */
package com.vallenix.android.question.common.render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.common.SectionHeadView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DensityUtils;
import unnamed.SectionContainer;
import unnamed.SolutionItem;
import unnamed.ViewUtils;

public class SectionRender extends SectionContainer {
    /**
     * Inflated once per instance in initView and returned by every createView call.
     */
    protected View rootView;
    @BindView(R.id.solution_section_content)
    protected FrameLayout contentContainer;
    @BindView(R.id.solution_section_head)
    protected SectionHeadView headView;
    @BindView(R.id.solution_section_content_mask)
    View maskView;
    private Context context;
    private String title;
    private ToggleListener toggleListener;
    private boolean collapsible;
    /**
     * Starts from the constructor argument, is flipped on each head click and is passed to
     * setExpanded.
     */
    private boolean expanded;

    /**
     * Applies a state change to the content container and its mask overlay, given the new value of
     * expanded.
     */
    public interface ToggleListener{
        void onToggle(View contentView, View maskView, boolean expanded);
    }

    /**
     * With expanded true it hides the content entirely, and with false it shows it; the mask is
     * hidden either way.
     */
    public static class VisibilityToggler implements ToggleListener{
        @Override
        public void onToggle(View contentView, View maskView, boolean expanded) {
            contentView.setVisibility(expanded ? View.GONE : View.VISIBLE);
            maskView.setVisibility(View.GONE);
        }
    }

    /**
     * With expanded true it caps the content height at 50 dp and shows the mask; with false it
     * lets the content wrap its height and hides the mask.
     */
    public static class HeightToggler implements ToggleListener{

        @Override
        public void onToggle(View contentView, View maskView, boolean expanded) {
            int maxHeight = DensityUtils.dpToPx(50);
            maskView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            if(expanded){
                maskView.setVisibility(View.VISIBLE);
                // Before layout getHeight is 0, so the cap itself is used. With a 100 px cap, a
                // measured 30 px gives 30 and a measured 400 px gives 100.
                int height = contentView.getHeight();
                int expandedHeight = height > 0 ? Math.min(height, maxHeight) : maxHeight;
                lp.height = expandedHeight;
            }else{
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                maskView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With no listener and no collapse control, only the title is set and no state is ever
     * applied.
     */
    public SectionRender(Context context, String title, SolutionItem item){
        this(context, title, item, null, false, false);
    }

    public SectionRender(Context context, String title, SolutionItem item, ToggleListener toggleListener, boolean collapsible, boolean expanded){
        this.context = context;
        this.title = title;
        this.toggleListener = toggleListener;
        this.collapsible = collapsible;
        this.expanded = expanded;
        // Children must exist before createView, which reads the first child.
        addChildren(item);
        initView();
    }

    private void initView(){
        rootView = LayoutInflater.from(context).inflate(R.layout.solution_section_view, null);
        // ButterKnife fills the three @BindView fields here through SectionRender_ViewBinding;
        // they are null until then.
        ButterKnife.bind(this, rootView);
        if(collapsible){
            headView.setHeadContent(title, null, true);
            // Only collapsible sections react to head clicks.
            headView.getCollpaseView().setOnClickListener(this::onHeadClick);
        }else{
            headView.setTitle(title);
        }

        if(toggleListener != null){
            // Applies the initial state before any content exists; createView applies it again
            // once content is attached.
            setExpanded(expanded);
        }
    }

    private void onHeadClick(View V){
        expanded = !expanded;
        setExpanded(expanded);
        SensorsDataAutoTrackHelper.trackViewOnClick(V);
    }

    private void setExpanded(boolean expanded){
        // The icon follows the flag even without a listener, so a collapsible section with no
        // listener only swaps its icon.
        headView.getCollpaseView().setImageResource(expanded ? R.drawable.question_section_expand : R.drawable.question_section_collapse);
        if(toggleListener != null){
            toggleListener.onToggle(contentContainer, maskView, expanded);
        }
    }

    @Override
    public View createView() {
        // Only the first child is rendered, and a null view from it makes the whole section return
        // null.
        View content = children.get(0).createView();
        if(content == null){
            return null;
        }

        if(contentContainer != null){
            // Clearing first keeps repeated createView calls from stacking content views.
            contentContainer.removeAllViews();
            ViewUtils.addViewMatchParent(contentContainer, content);
        }

        if(toggleListener != null){
            setExpanded(expanded);
        }
        return rootView;
    }

    @Override
    public void setSpaceBefore(int spaceBefore) {
        super.setSpaceBefore(spaceBefore);
        rootView.setVisibility(spaceBefore);
    }

    @Override
    public String toString() {
        return "section:" + title;
    }
}
