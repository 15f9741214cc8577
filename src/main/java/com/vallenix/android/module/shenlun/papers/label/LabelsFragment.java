/*
 * Lists paper labels and lets the user drill into them: a tapped label opens either its paper list
 * or another label list of its children. onActivityCreated reads a filter and an optional preset
 * label list from the arguments and builds a LabelsLoader from them. It passes that loader and a
 * LabelListAdapter to the list controller, which also creates the content view, and then starts
 * loading with refresh. The apply method is the row click callback.
 */
package com.vallenix.android.module.shenlun.papers.label;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.business.tiku.common.paper.data.Label;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.shenlun.R;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.Function;
import unnamed.LabelListAdapter;
import unnamed.LabelsLoader;
import unnamed.OffsetItemDecoration;
import unnamed.ListUtils;
import unnamed.LoadListController;
import unnamed.PagingViewModel;
import unnamed.RouteRequest;
import unnamed.Router;

public class LabelsFragment extends FbFragment implements Function<Label, Label> {
    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    /**
     * Builds the content view in createContentView, and loads rows only after bindData has
     * received the loader and adapter.
     */
    private LoadListController<Label, Integer, LabelViewHolder> adapter = new LoadListController<>();
    private List<Label> labels;
    private String filter;

    @Override
    public Label apply(final Label label) {
        // A label without children opens its paper list, otherwise its child labels
        if (ListUtils.isEmpty(label.getChildrenLabels())) {
            final RouteRequest request = new RouteRequest.Builder()
                    .setUrl("/shenlun/label/paper/list")
                    .putParam("filter", getArguments().getString("filter"))
                    .putParam("label", label)
                    .build();
            Router.getInstance().open(this, request);
        } else {
            Router.getInstance().open(this, new RouteRequest.Builder()
                    .setUrl("/shenlun/paper/labels")
                    .putParam("title", label.getName())
                    .putParam("labels", label.getChildrenLabels())
                    .build());
        }
        // Returns the label unchanged, as the Function shape requires.
        return label;
    }

    @Override
    public View createContentView(final LayoutInflater inflater,
                                  final ViewGroup container, final Bundle savedInstanceState) {
        return adapter.createView(inflater, container);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.filter = getArguments().getString("filter");
        labels = getArguments().getParcelableArrayList("key.paper.labels");
        PagingViewModel<Label, Integer> viewModel;
        // A null or empty preset list takes the else branch and uses the two-argument loader; a
        // non-empty list is handed to the loader.
        if (!CollectionUtils.isEmpty(labels)) {
            viewModel = new LabelsLoader("shenlun", filter, labels);
        } else {
            viewModel = new LabelsLoader("shenlun", filter);
        }
        LabelListAdapter callback = new LabelListAdapter(viewModel::setAutoRefresh, this::apply);
        // refresh is chained on the result of bindData, so loading starts once the loader and
        // adapter are attached.
        adapter.bindData(this, viewModel, callback).refresh();
        // recyclerView is dereferenced here, so it must already be bound, and the view from
        // createContentView must hold R.id.list_view.
        recyclerView.addItemDecoration(new OffsetItemDecoration(getActivity()));
    }
}
