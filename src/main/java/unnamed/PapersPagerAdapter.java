/*
 * Supplies the fragments of the papers pager. Position 0 is the recommended list and every other
 * position is the label browser, and both get the same course prefix and filter as arguments. The
 * page count comes from the constructor, so the caller decides whether the second tab exists.
 * RecommendPapersFragment builds a plain ListView, loads papers through PaperPageLoader, and fills
 * the row names and a parallel Paper list together, so a tapped row's position picks out the
 * matching paper.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.vallenix.android.business.tiku.common.paper.data.Paper;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.uni.activity.papers.label.LabelsFragment;
import com.vallenix.android.uni.activity.papers.list.PapersActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the papers entrance: the recommended papers, and with a count of 2 also all papers
 * by label. Each fragment is built once and kept.
 */
public class PapersPagerAdapter extends FragmentPagerAdapter {

    private final String tiCourse;
    private final String filter;
    private final int count;
    /**
     * Both fragments are cached, so repeated getItem calls for a position return the same instance
     * rather than a new fragment.
     */
    private Fragment recommendFragment;
    private Fragment labelsFragment;

    public PapersPagerAdapter(FragmentManager fm, String tiCourse, String filter, int count) {
        super(fm);
        this.tiCourse = tiCourse;
        this.filter = filter;
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        // Only position 0 is tested; any other position, including any past 1 when count is
        // larger, returns the single label fragment.
        if (position == 0) {
            if (recommendFragment == null) {
                recommendFragment = new RecommendPapersFragment();
                recommendFragment.setArguments(arguments());
            }
            return recommendFragment;
        }
        if (labelsFragment == null) {
            labelsFragment = new LabelsFragment();
            labelsFragment.setArguments(arguments());
        }
        return labelsFragment;
    }

    /** The keys LabelsFragment reads: "ti_course" and "filter". */
    private Bundle arguments() {
        Bundle args = new Bundle();
        args.putString("ti_course", tiCourse);
        args.putString("filter", filter);
        return args;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles use the same split as getItem, so the tab names line up with the fragments.
        return position == 0 ? "推荐试卷" : "全部试卷";
    }

    /**
     * The course's papers with no label narrowing; a paper opens as in the label paper list.
     */
    public static class RecommendPapersFragment extends FbFragment {

        /**
         * Kept in step with the adapter's strings: both are cleared and filled in the same loop,
         * so index i in one is the paper named at row i in the other.
         */
        private final List<Paper> papers = new ArrayList<>();

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            String tiCourse = getArguments().getString("ti_course");
            ListView listView = new ListView(inflater.getContext());
            ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
            listView.setAdapter(adapter);
            // The click indexes papers by row position, which works only because the two lists are
            // filled together.
            listView.setOnItemClickListener((parent, view, position, id) ->
                    PapersActivity.openPaper(getActivity(), tiCourse, papers.get(position)));
            PaperPageLoader loader = new PaperPageLoader(tiCourse, getArguments().getString("filter"), null);
            // Observed with this fragment as lifecycle owner. Each result replaces the whole list,
            // and a null result or null items leaves both lists empty.
            loader.getResults().observe(this, result -> {
                papers.clear();
                adapter.clear();
                if (result != null && result.items != null) {
                    for (Paper paper : result.items) {
                        papers.add(paper);
                        adapter.add(paper.getName());
                    }
                }
            });
            loader.refresh();
            return listView;
        }
    }
}
