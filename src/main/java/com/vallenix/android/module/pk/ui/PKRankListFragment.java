/*
 * Shows a course's PK rank list as a plain ListView of text rows. newInstance puts course and type
 * into the arguments; onViewCreated reads them, builds the rank charts URL for page 1 with
 * PAGE_SIZE rows, and calls the API through the hosting activity. Each decoded PKUser becomes one
 * row in the adapter.
 */
package com.vallenix.android.module.pk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.pk.data.PKUser;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;
import java.util.Locale;

import unnamed.GsonHelper;
import unnamed.JsonArrayApi;
import unnamed.ParamForm;
import unnamed.PkUrls;

/**
 * One PK rank list of a course (type 0 today's, 1 this week's): the first page of the rank charts, one row a
 * user with rank and score.
 */
public class PKRankListFragment extends Fragment {
    /**
     * Rows requested in the single page that is loaded; no later pages are fetched.
     */
    private static final int PAGE_SIZE = 50;

    public static PKRankListFragment newInstance(String course, int type) {
        Bundle args = new Bundle();
        args.putString("course", course);
        args.putInt("type", type);
        PKRankListFragment fragment = new PKRankListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ListView(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1);
        ((ListView) view).setAdapter(adapter);
        // The arguments must come from newInstance; without them getArguments() returns null and
        // this line throws.
        String url = PkUrls.buildRankChartsUrl(getArguments().getString("course"), getArguments().getInt("type"), 1, PAGE_SIZE);
        // The call below casts the host to FbActivity, so the fragment must be hosted by one.
        new JsonArrayApi<ParamForm.EmptyParamForm, PKUser>(url, ParamForm.EMPTY_FORM_INSTANCE) {
            @Override
            protected PKUser decodeItem(Object item) throws DecodeResponseException {
                // Each array item is turned back into JSON text with toString and then parsed by
                // Gson into a PKUser.
                return GsonHelper.getGson().fromJson(item.toString(), PKUser.class);
            }

            @Override
            protected void onSuccess(List<PKUser> users) {
                for (PKUser user : users) {
                    // Row text is rank, user id and score; rank 3, user 1024 and score 880 give
                    // "3. 1024  880".
                    adapter.add(String.format(Locale.getDefault(), "%d. %d  %d", user.getRank(), user.getUserId(), user.getScore()));
                }
            }
        }.call((FbActivity) getActivity());
    }
}
