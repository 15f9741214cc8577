/*
 * Shows a single-choice list of filter names in a dialog and reports the user's pick or cancel to
 * a listener. The host builds the arguments with newInstance, sets them on a new
 * FilterMenuFragment and registers the listener; onCreate reads the filters and the current choice
 * back, and onCreateView maps them to rows by index. Choosing a row does not close the dialog, so
 * the host dismisses it.
 */
package com.vallenix.android.ke.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.vallenix.android.ke.R;
import com.vallenix.android.ke.data.TagEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The filter menu of an episode list: one row per filter, the current one checked. Choosing a
 * row or dismissing the menu is reported to the listener; the host closes the menu.
 */
public class FilterMenuFragment extends DialogFragment {

    /**
     * Starts empty so that missing arguments show an empty menu rather than failing.
     */
    private ArrayList<FilterData> filters = new ArrayList<>();
    private FilterData selected;
    private OnFilterSelectListener onFilterSelectListener;

    /**
     * The arguments of the menu: the filters in display order and the current one.
     */
    public static Bundle newInstance(ArrayList<FilterData> filters, FilterData selected) {
        // Returns only the Bundle, not a fragment; both values go in as Serializable, which
        // FilterData and its tag entity implement.
        Bundle bundle = new Bundle();
        bundle.putSerializable("filters", filters);
        bundle.putSerializable("selected", selected);
        return bundle;
    }

    public void setOnFilterSelectListener(OnFilterSelectListener onFilterSelectListener) {
        this.onFilterSelectListener = onFilterSelectListener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ArrayList<FilterData> list = (ArrayList<FilterData>) getArguments().getSerializable("filters");
            if (list != null) {
                filters = list;
            }
            selected = (FilterData) getArguments().getSerializable("selected");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ke_filter_menu_fragment, container, false);
        ListView listView = view.findViewById(R.id.list_view);
        ArrayList<String> names = new ArrayList<>();
        int selectedPosition = -1;
        for (int i = 0; i < filters.size(); i++) {
            names.add(filters.get(i).getName());
            // Matches the current filter by key with equals; a null current key checks nothing,
            // and with repeated keys the last matching row is checked.
            if (selected != null && selected.getKey() != null && selected.getKey().equals(filters.get(i).getKey())) {
                selectedPosition = i;
            }
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(),
                android.R.layout.simple_list_item_single_choice, names));
        if (selectedPosition >= 0) {
            listView.setItemChecked(selectedPosition, true);
        }
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            if (onFilterSelectListener != null) {
                // Row positions equal filter indexes because the names were added in the same
                // order, so position 2 reports filters.get(2).
                onFilterSelectListener.onFilterSelected(filters.get(position));
            }
        });
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the dialog is cancelled, e.g. by back or an outside tap; a dismiss from code
        // does not come here, so onFilterDismissed is not sent then.
        super.onCancel(dialog);
        if (onFilterSelectListener != null) {
            onFilterSelectListener.onFilterDismissed();
        }
    }

    /**
     * One filter: its key, the name shown and the tag it filters by.
     */
    public static class FilterData implements Serializable {
        /**
         * key identifies the filter when matching the current one, name is the row text, and
         * extraData is the tag handed back to the listener.
         */
        private final String key;
        private final String name;
        private final TagEntity.DatasEntity extraData;

        public FilterData(String key, String name, TagEntity.DatasEntity extraData) {
            this.key = key;
            this.name = name;
            this.extraData = extraData;
        }

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public TagEntity.DatasEntity getExtraData() {
            return extraData;
        }
    }

    public interface OnFilterSelectListener {
        void onFilterSelected(FilterData filterData);

        void onFilterDismissed();
    }
}
