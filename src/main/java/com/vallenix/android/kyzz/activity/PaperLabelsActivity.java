/*
 * Lists the question labels of the current course and opens the papers for a label when it is
 * tapped. The labels load through a loader whose callback shows a progress view inside the
 * container while the list is hidden, then swaps the list back in. The loaded list is kept in the
 * labels field, which the callback both writes and reads, and is handed to the inner adapter when
 * loading ends. Each row is a label item view drawn from its Label.
 */
package com.vallenix.android.kyzz.activity;

import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.loader.FbLoaderCallback;
import com.vallenix.android.common.ui.adapter.FbListAdapter;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.Label;
import com.vallenix.android.kyzz.ui.adapter.LabelItem;
import com.vallenix.android.kyzz.util.ActivityUtils;

import java.util.List;

public class PaperLabelsActivity extends BaseCourseActivity {
	@ViewId(R.id.container)
	private ViewGroup container;

	@ViewId(R.id.list_view)
	private ListView listView;

    /**
     * Written by the loader's saveData and read back by getData and onLoaded; it stays null until
     * the first load finishes.
     */
    private List<Label> labels;
	private InnerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        adapter = new InnerAdapter(getActivity());
        listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Takes the Label from the adapter at the tapped position, so it matches the list
				// onLoaded last set.
				Label label = (Label) parent.getItemAtPosition(position);
				ActivityUtils.toLabelPapers(getActivity(), getCourseId(), label);
			}
		});

		// The loader starts only after the adapter and click listener exist, so onLoaded always
		// has an adapter to fill.
		initLoader(savedInstanceState);
	}

	private void initLoader(Bundle args) {
        // Loader id 19 with the saved state as arguments; initLoader reuses an existing loader
        // with that id, so a recreated activity gets its data back rather than starting a new
        // load.
        mContextDelegate.getLoaderManager().initLoader(19, args, new FbLoaderCallback<List<Label>>() {

            @Override
            protected FbContextDelegate getContextDelegate() {
                return mContextDelegate;
            }

            @Override
            protected Class<? extends FbProgressDialogFragment> getDialogClass() {
                // No progress dialog class is given; progress is shown inside the container by the
                // two callbacks below.
                return null;
            }

            @Override
            protected void onShowProgress() {
                // The list is hidden while loading and shown again in onDismissProgress whether or
                // not the load succeeded.
                UIUtils.hideView(listView);
                UIUtils.showProgressView(container, true);
            }

            @Override
            protected void onDismissProgress(boolean success) {
                UIUtils.dismissProgressView(container);
                UIUtils.showView(listView);
            }

            @Override
            protected List<Label> innerLoadData() throws Exception {
                // Runs through the loader and reads the label list of the current course from the
                // question logic; any exception is left to the loader callback.
                return getQuestionLogic().getLabelList(getCourseId());
            }

            @Override
            protected void saveData(List<Label> data) {
                labels = data;
            }

            @Override
            protected List<Label> getData() {
                return labels;
            }

            @Override
            protected void onLoaded() {
                // The adapter gets the field saveData filled, then is told to redraw the list.
                adapter.setItems(labels);
                adapter.notifyDataSetChanged();
            }
        });
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		// The divider color and the row selector are applied through the theme plugin each time
		// the theme is applied, so both follow theme changes.
		getThemePlugin().applyListDividerColor(listView, R.color.divider);
		getThemePlugin().applyListSelector(listView, R.drawable.selector_list_item_bg);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_paper_labels;
	}

	/**
	 * Adapter that shows one label item per Label, reusing views tagged with the label item id.
	 */
	private class InnerAdapter extends FbListAdapter<Label> {

		public InnerAdapter(Context context) {
			super(context);
		}

		@Override
		protected View newView(LayoutInflater inflater, View convertView, ViewGroup parent) {
			// Always builds a fresh LabelItem and ignores convertView; reuse is left to the base
			// adapter through getReuseId.
			return new LabelItem(getActivity());
		}

		@Override
		protected int getReuseId() {
			return R.id.view_label_item;
		}

		@Override
		protected void bindView(int position, View view) {
			LabelItem itemView = (LabelItem) view;
			// The cast holds because newView only ever builds LabelItem views.
			itemView.render(getItem(position));
		}
	}
}
