/*
 * Lists paper labels and opens the next screen when one is tapped. Course, filter and an optional
 * preset label list come from the fragment arguments. onActivityCreated builds a LabelsLoader from
 * them and binds it, together with a LabelsAdapter, through the LoadListController that also
 * created the view. Taps reach apply through the Callback2 interface and go on to listItemClick.
 * Labels without children are routed to a paper list, and labels with children to another label
 * list.
 */
package com.vallenix.android.uni.activity.papers.label;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.business.tiku.common.paper.data.Label;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.uni.R;

import java.util.List;

import unnamed.Callback2;
import unnamed.CollectionUtils;
import unnamed.CollectionUtils2;
import unnamed.LabelsAdapter;
import unnamed.LabelsLoader;
import unnamed.LoadListController;
import unnamed.OffsetItemDecoration;
import unnamed.PagingViewModel;
import unnamed.RouteRequest;
import unnamed.Router;

public class LabelsFragment extends FbFragment implements Callback2 {

    private String tiCourse;
    private String filter;
    private List<Label> labels;
    /**
     * Created along with the fragment, because createContentView uses it before onActivityCreated
     * binds data to it.
     */
    private LoadListController<Label, Integer, LabelViewHolder> adapter = new LoadListController<>();

    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return adapter.createView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must be set, as LabelsActivity does; without it this throws
        // NullPointerException.
        tiCourse = getArguments().getString("ti_course");
        filter = getArguments().getString("filter");

        PagingViewModel<Label, Integer> loader;
        labels = getArguments().getParcelableArrayList("labels");
        // A non-empty preset list is shown as given; otherwise the loader works from the course
        // and filter alone.
        if (!CollectionUtils.isEmpty(labels)) {
            loader = new LabelsLoader(tiCourse, filter, labels);
        } else {
            loader = new LabelsLoader(tiCourse, filter);
        }
        // The adapter receives the loader's setAutoRefresh and this fragment as its click
        // callback.
        LabelsAdapter pagingAdapter = new LabelsAdapter(loader::setAutoRefresh, this);
        adapter.bindData(this, loader, pagingAdapter, true);
        recyclerView.addItemDecoration(new OffsetItemDecoration(getActivity()));
    }

    public Label listItemClick(Label label) {
        // A label without children has nothing below it, so it opens the paper list route. For
        // example, tiCourse math gives /math/label/paper/list here and /math/paper/labels
        // otherwise.
        if (CollectionUtils2.isEmpty(label.getChildrenLabels())) {
            RouteRequest request = new RouteRequest.Builder()
                    .setUrl(String.format("/%s/label/paper/list", tiCourse))
                    .putParam("filter", filter)
                    .putParam("label", label)
                    .build();
            Router.getInstance().open(this, request);
        } else {
            RouteRequest request = new RouteRequest.Builder()
                    .setUrl(String.format("/%s/paper/labels", tiCourse))
                    .putParam("filter", filter)
                    .putParam("label", label)
                    .build();
            Router.getInstance().open(this, request);
        }
        // Returns the clicked label unchanged.
        return label;
    }

    @Override
    public Object apply(Object input) {
        // Any input that is not a Label throws ClassCastException here.
        return listItemClick((Label) input);
    }
}
