/*
 * Lets the user type a school name, asks EnrollApi for matching schools on each text change, and
 * lists the results. Tapping a name returns that EnrollQuiz to the caller as the "key.school"
 * extra with RESULT_OK and closes the screen. Requests run on the IO scheduler and deliver on the
 * main scheduler. latestKeyword ensures that only the reply for the most recent keyword reaches
 * the adapter.
 */
package com.vallenix.android.module.kaoyan.account.school;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.account.R;
import com.vallenix.android.module.kaoyan.account.api.EnrollApi;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewBinder;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.SchoolNavigator;

public class KYSchoolSearchActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.keyword)
    EditText keyword;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.upload_tip)
    TextView uploadTip;

    /**
     * Passed to EnrollApi.create and SchoolNavigator, so every request and navigation here uses
     * the same course value.
     */
    @PathVariable
    String tiCourse;

    private SchoolSearchAdapter adapter;

    /**
     * The last non-empty keyword that was sent; onData discards replies for any other keyword.
     */
    private String latestKeyword;

    @Override
    public int getLayoutId() {
        return R.layout.kyaccount_school_search_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new SchoolSearchAdapter();
        // A vertical list layout; without a LayoutManager the RecyclerView shows no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // Search again whenever the keyword changes
        keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes "  ab " and "ab" send the same query, and input of only spaces
                // counts as empty.
                searchSchool2(s.toString().trim());
            }
        });
        uploadTip.setOnClickListener(this::onUploadTipClick);
    }

    /**
     * Forwards tiCourse to SchoolNavigator.openSchoolSearch with the remaining two arguments null,
     * then reports the click to the Sensors analytics helper.
     */
    private void onUploadTipClick(View v) {
        SchoolNavigator.openSchoolSearch(getActivity(), tiCourse, null, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void searchSchool2(String k) {
        // An empty keyword sends no request and leaves the current rows in place, so clearing the
        // field keeps the last results visible.
        if (TextUtils.isEmpty(k)) {
            return;
        }
        // Recorded before subscribing so that the reply can be compared against it.
        latestKeyword = k;
        EnrollApi.create(tiCourse)
                .searchSchool(k)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserverNew<List<EnrollQuiz>>(this) {

                    @Override
                    public void onData(List<EnrollQuiz> rspData) {
                        // Handles replies that arrive out of order: typing "ab" then "abc" sets
                        // latestKeyword to "abc", so a late reply for "ab" is dropped here.
                        if (!TextUtils.equals(k, latestKeyword)) {
                            return;
                        }
                        adapter.updateItems(rspData);
                    }

                });
    }

    /**
     * A flat list of search results backed by its own list, which updateItems replaces in place.
     */
    class SchoolSearchAdapter extends RecyclerView.Adapter {
        private List<EnrollQuiz> items = new ArrayList<>();

        /**
         * A null response clears the list rather than keeping the old rows; notifyDataSetChanged
         * then rebinds every row.
         */
        void updateItems(List<EnrollQuiz> newItems) {
            items.clear();
            if (newItems != null) {
                items.addAll(newItems);
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An anonymous holder is enough because onBindViewHolder binds through ViewBinder on
            // itemView.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kyaccount_search_school_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,  final int position) {
            new ViewBinder(holder.itemView)
                    .setText(R.id.college_name, items.get(position).getName())
                    .setOnClickListener(R.id.college_name, view -> onItemClick(position, view));
        }

        /**
         * The whole EnrollQuiz goes into the extra, and the select screen reads it back with
         * getSerializableExtra. setResult runs before finish so the caller receives RESULT_OK
         * together with the intent.
         */
        private void onItemClick(final int position, View v) {
            Intent intent = new Intent();
            intent.putExtra("key.school", items.get(position));
            setResult(RESULT_OK, intent);
            KYSchoolSearchActivity.this.finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
