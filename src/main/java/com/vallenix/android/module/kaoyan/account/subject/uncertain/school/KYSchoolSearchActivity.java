/*
 * Lets the user type a school name, queries the enrollment API for matches on each text change,
 * and returns the tapped school's id to the caller as the activity result. Every edit of the
 * keyword field runs searchSchool2, which records the keyword as latestKeyword and starts a
 * request off the main thread. Results arrive on the main thread and are shown only if they still
 * belong to the latest keyword. The adapter holds the shown list, and its rows report a tap
 * through finishWithSchool, which sets RESULT_OK with the "key.school" extra and closes the
 * screen.
 */
package com.vallenix.android.module.kaoyan.account.subject.uncertain.school;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.account.subject.api.EnrollApi;
import com.vallenix.android.module.kaoyan.account.subject.data.SchoolData;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.EnrollRequests;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.Router;
import unnamed.UncertainSchoolSearchBinding;
import unnamed.UncertainSchoolSearchItemBinding;
import unnamed.ValueConsumer;

public class KYSchoolSearchActivity extends BaseActivity {
    @PathVariable
    private String tiCourse;

    private UncertainSchoolSearchBinding binding;

    private SchoolAdapter adapter;

    /**
     * Keyword of the most recent edit, compared against each response so that only the newest
     * query's result is shown.
     */
    private String latestKeyword;

    @Override
    public int getLayoutId() {
        // The binding is inflated and set as content inside this method, and 0 is returned in
        // place of a layout resource id.
        binding = UncertainSchoolSearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new SchoolAdapter(this::finishWithSchool);
        binding.schoolList.setLayoutManager(new LinearLayoutManager(getSelf()));
        binding.schoolList.setAdapter(adapter);

        binding.uploadTip.setOnClickListener(this::onSubscribeClick);

        binding.keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text is searched, so a field holding only spaces counts as empty and
                // surrounding spaces never start a separate query.
                searchSchool2(s.toString().trim());
            }
        });
    }

    private void finishWithSchool(String school) {
        Intent intent = new Intent();
        // The value sent back is the id of the tapped SchoolData, not its displayed name; the
        // caller reads it under this same key.
        intent.putExtra("key.school", school);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void onSubscribeClick(View view) {
        Router.getInstance().open(this, EnrollRequests.buildSchoolSubscribeRequest(tiCourse));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void searchSchool2(String kw) {
        latestKeyword = kw;
        // An empty keyword still becomes latestKeyword, so any response in flight for an older
        // keyword is dropped, while the list keeps whatever it showed before.
        if (TextUtils.isEmpty(kw)) {
            return;
        }
        EnrollApi.create(tiCourse)
                .searchSchool(kw)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<List<SchoolData>>(this) {
                    @Override
                    public void onData(List<SchoolData> data) {
                        // Responses may arrive out of order: if the user typed "ab" and then
                        // "abc", a late answer for "ab" fails this check and is ignored.
                        if (!kw.equals(latestKeyword)) {
                            return;
                        }
                        adapter.setSchools(data);
                    }
                });
    }

    static class SchoolViewHolder extends RecyclerView.ViewHolder {
        private final UncertainSchoolSearchItemBinding binding;

        public static SchoolViewHolder create(ViewGroup parent) {
            UncertainSchoolSearchItemBinding binding = UncertainSchoolSearchItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new SchoolViewHolder(binding);
        }

        private SchoolViewHolder(UncertainSchoolSearchItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Sets the row's text to the school name and makes a tap on it pass the school's id to
         * listener.
         */
        public void bind(SchoolData data, ValueConsumer<String> listener) {
            binding.collegeName.setText(data.getName());
            binding.collegeName.setOnClickListener(v -> onSchoolClick(listener, data, v));
        }

        private static void onSchoolClick(ValueConsumer listener, SchoolData data, View view) {
            listener.accept(data.getId());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    static class SchoolAdapter extends RecyclerView.Adapter<SchoolViewHolder> {
        private final List<SchoolData> schools = new ArrayList<>();
        private final ValueConsumer<String> listener;

        public SchoolAdapter(ValueConsumer<String> listener) {
            this.listener = listener;
        }

        /**
         * Replaces the whole list; a null list leaves it empty, and notifyDataSetChanged redraws
         * every row.
         */
        void setSchools(List<SchoolData> newSchools) {
            schools.clear();
            if (newSchools != null) {
                schools.addAll(newSchools);
            }
            notifyDataSetChanged();
        }

        @Override
        public SchoolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return SchoolViewHolder.create(parent);
        }

        @Override
        public void onBindViewHolder(SchoolViewHolder holder, int position) {
            holder.bind(this.schools.get(position), listener);
        }

        @Override
        public int getItemCount() {
            return schools.size();
        }
    }
}
