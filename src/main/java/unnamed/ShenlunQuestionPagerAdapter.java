/*
 * Shows one ViewPager page per question. Each page inflates a layout, renders the question text in
 * a UbbView, and places an optional view from createAdditionalView below it, which this class
 * leaves empty. Pages are built on instantiateItem and removed on destroyItem.
 * notifyDataSetChanged and getItemPosition share a counter so the pager rebuilds pages after a
 * data change.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.vallenix.android.essay.module.R;
import com.vallenix.android.question.common.data.shenlun.question.ShenlunQuestion;
import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.List;

public class ShenlunQuestionPagerAdapter extends PagerAdapter {

    /**
     * Replaced on every instantiateItem, so it points at the latest page built, which is the page
     * a subclass is filling during createAdditionalView.
     */
    protected ViewGroup scrollContainer;
    protected List<ShenlunQuestion> questions = new ArrayList();
    /**
     * How many upcoming getItemPosition calls should still answer POSITION_NONE.
     */
    private int cachedCount = 0;
    protected Context context;


    public ShenlunQuestionPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.questions.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are 1-based, so position 0 shows the number 1 after the prefix.
        return "问题" + NumberFormatter.format(Integer.valueOf(position + 1));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and attached to the container only after it is fully filled.
        View rootView = LayoutInflater.from(context).inflate(R.layout.essay_base_question_item_view, null);
        scrollContainer = rootView.findViewById(R.id.root_scroll_view);
        UbbView questionView = rootView.findViewById(R.id.question_view);
        questionView.setIndent(2);
        questionView.setTextColor(Color.parseColor("#333333"));
        questionView.setSelectable(true);
        questionView.setScrollView((ViewGroup) rootView.findViewById(R.id.root_scroll_view));
        ShenlunQuestion question = this.questions.get(position);

        // Parent content is joined directly to the question content with no separator.
        if (!StringUtils2.isEmpty((CharSequence) question.getParentContent())) {
            questionView.setUbb(question.getParentContent() + question.getContent());
        } else {
            questionView.setUbb(question.getContent());
        }
        ViewGroup additionalContainer = rootView.findViewById(R.id.additional_container);
        // A null view from a subclass hides the container entirely.
        View additionalView = createAdditionalView(position);
        if (additionalView != null) {
            additionalContainer.addView(additionalView);
            additionalContainer.setVisibility(View.VISIBLE);
        } else {
            additionalContainer.setVisibility(View.GONE);
        }
        container.addView(rootView);
        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public void notifyDataSetChanged() {
        this.cachedCount = getCount();
        super.notifyDataSetChanged();
    }

    // Forces every current page to be recreated once after a data change
    @Override
    public int getItemPosition(Object object) {
        // With 3 questions, the first three calls after a change return POSITION_NONE and later
        // calls fall back to the default.
        if (this.cachedCount <= 0) {
            return super.getItemPosition(object);
        }
        this.cachedCount--;
        return POSITION_NONE;
    }

    /**
     * The list is copied into the adapter's own list, and notifyDataSetChanged still has to be
     * called for the pager to refresh.
     */
    public void setQuestions(List<ShenlunQuestion> questions) {
        this.questions.clear();
        this.questions.addAll(questions);
    }

    protected View createAdditionalView(int position) {
        return null;
    }
}
