/*
 * Lets the user pick a school by typing a query and choosing from server suggestions. The input
 * starts with the school from the "school" JSON extra, or else with the logged-in user's school.
 * Each edit that leaves non-empty trimmed text cancels the request held in `api` and starts a new
 * one, whose results fill the list. Clearing the input cancels it and shows the hint again.
 * Tapping a school either returns it as JSON to the caller or, when the "need_update" extra is
 * true, saves it to the server and to the stored login user before finishing.
 */
package com.vallenix.android.kyzz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.google.gson.JsonParseException;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.ui.adapter.FbListAdapter;
import com.vallenix.android.common.ui.listener.OnBackClickListener;
import com.vallenix.android.common.util.L;
import unnamed.SpanUtils2;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.api.SchoolSuggestApi;
import com.vallenix.android.kyzz.api.UpdateSettingsApi;
import com.vallenix.android.kyzz.data.School;
import com.vallenix.android.kyzz.data.User;
import unnamed.KeyboardUtils;

import java.util.List;

public class SchoolSelectActivity extends BaseActivity {

    @ViewId(R.id.text_input)
    private EditText inputView;

    @ViewId(R.id.image_delete)
    private View deleteAllView;

    @ViewId(R.id.btn_cancel)
    private TextView cancelView;

    @ViewId(R.id.text_tip)
    private TextView tipView;

    @ViewId(R.id.list_view)
    private ListView listView;

    @ViewId(R.id.divider_section)
    private View sectionDivider;

    /**
     * Starts empty; init creates it before any suggestion request can start, and each request's
     * callbacks add and remove the loading header on it.
     */
    private SchoolAdapter adapter;
    /**
     * The latest suggestion request only; doSuggest replaces it, and it is cancelled before
     * replacement or when the input becomes empty.
     */
    private SchoolSuggestApi api;
    /**
     * Inflated once in init with no parent and added as a list header only while a request is
     * running.
     */
    private View loadingView;

    /**
     * From the "need_update" extra, false when absent: false returns the pick to the caller, true
     * saves it to the server first.
     */
    private boolean needUpdate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_school_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        needUpdate = getIntent().getBooleanExtra("need_update", false);

        init();
    }

    protected void onPause() {
        super.onPause();

        KeyboardUtils.hideKeyboard(getActivity(), inputView);
    }

    private void init() {
        School school = null;
        // A "school" extra takes priority over the login user's school; if its JSON fails to
        // parse, the error is logged and the input starts empty.
        if (getIntent().hasExtra("school")) {
            try {
                school = JsonMapper.parseJsonObject(getIntent().getStringExtra("school"),
                        School.class);
            } catch (JsonParseException e) {
                L.e(this, e);
            }
        } else {
            school = getUserLogic().getLoginUser().getSchool();
        }
        if (school != null) {
            // The text watcher is only added further down, so this initial text starts no
            // suggestion request and the hint stays visible.
            inputView.setText(school.getName());
            inputView.setSelection(inputView.getText().length());
        }
        tipView.setText(R.string.school_select_empty_hint);
        tipView.setVisibility(View.VISIBLE);
        loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.view_list_loading, null);

        inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getThemePlugin().applyBackgroundDrawable(sectionDivider,
                            R.color.search_input_divider_focused);
                } else {
                    getThemePlugin().applyBackgroundDrawable(sectionDivider,
                            R.color.search_input_divider);
                }
            }
        });
        // Reports the key-up of Search or Enter as handled and starts no search, since suggestions
        // come only from the text watcher.
        inputView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return event.getAction() == KeyEvent.ACTION_UP &&
                        (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER);

            }
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed, so text that is only spaces counts as empty.
                String query = editable.toString().trim();

                if (! TextUtils.isEmpty(query)) {
                    tipView.setVisibility(View.GONE);
                    doSuggest(query);
                } else {
                    L.d(SchoolSelectActivity.this, "api is null ? " + (api == null));
                    // An empty query cancels any outstanding request, then hides the list and
                    // restores the hint.
                    if (api != null) {
                        api.cancel();
                    }
                    tipView.setText(R.string.school_select_empty_hint);
                    tipView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }

                renderSearchBar(query);
            }
        });

        // The watcher did not see the initial text, so the delete icon gets its first state here.
        renderSearchBar(getKeyword());
        deleteAllView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                inputView.setText("");
            }
        });
        cancelView.setOnClickListener(new OnBackClickListener(getActivity()));

        adapter = new SchoolAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Rows hold School objects, including the default school shown when nothing
                // matches.
                onSchoolSelect((School) adapterView.getItemAtPosition(position));
            }
        });
    }

    private String getKeyword() {
        return inputView.getText().toString().trim();
    }

    private void renderSearchBar(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            deleteAllView.setVisibility(View.GONE);
        } else {
            deleteAllView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels the previous request first, so typing "ab" then "abc" leaves only the "abc" request
     * running; each request's onStart and onFinish add and remove the loading header around it.
     */
    private void doSuggest(final String query) {
        if (api != null) {
            api.cancel();
        }
        L.d(this, "do suggest " + query);
        api = new SchoolSuggestApi(query) {
            @Override
            protected void onSuccess(List<School> schools) {
                super.onSuccess(schools);
                L.d(SchoolSelectActivity.this, "on success " + query);
                // `query` is captured per request, so the not-found tip names the text that
                // request was sent for.
                renderListView(query, schools);
            }

            @Override
            protected void onStart() {
                super.onStart();
                adapter.addHeaderView(loadingView);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                adapter.removeHeaderView(loadingView);
                adapter.notifyDataSetChanged();
            }
        };
        api.call(getActivity());
    }

    /**
     * Replaces the list contents. A null or empty result shows the not-found tip and offers
     * School.DEFAULT_SCHOOL as the single selectable row.
     */
    private void renderListView(String query, List<School> schools) {
        listView.setVisibility(View.VISIBLE);
        adapter.clear();
        if (schools == null || schools.size() == 0) {
            tipView.setText(getEmptyTip(query));
            tipView.setVisibility(View.VISIBLE);
            adapter.appendItem(School.DEFAULT_SCHOOL);
        } else {
            adapter.appendItems(schools);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Colors characters 4 up to 4 plus the query length; for the query "abc" that is 4 to 7. This
     * covers the query only if the formatted string places it at offset 4.
     */
    private SpannableString getEmptyTip(String query) {
        String emptyTip = getString(R.string.tip_school_not_found, query);
        return SpanUtils2.buildForegroundSpanWithColorId(getActivity(), emptyTip,
                R.color.text_search_highlight, 4, (4 + query.length()));
    }

    /**
     * Without an update, the caller gets RESULT_OK and the school's JSON under "school"; otherwise
     * the result is set only after the server save succeeds.
     */
    private void onSchoolSelect(School school) {
        if (! needUpdate) {
            Intent data = new Intent();
            data.putExtra("school", school.writeJson());
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            updateSchool(school);
        }
    }

    /**
     * Runs with a saving dialog. On success it toasts, stores the school on the login user, and
     * finishes with RESULT_OK and no data.
     */
    private void updateSchool(final School school) {
        new UpdateSettingsApi(null, school.getId(), 0) {

            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return UserInfoEditActivity.UserInfoSavingDialog.class;
            }

            @Override
            protected void onSuccess(Void result) {
                super.onSuccess(result);
                UIUtils.toast(getActivity(), R.string.tip_user_info_save_success);
                User user = getUserLogic().getLoginUser();
                user.setSchool(school);
                getUserLogic().saveLoginUser(user);
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            protected void onNickForbidden() {

            }

        }.call(getActivity());
    }

    /**
     * 学校Item的adapter。
     */
    private static class SchoolAdapter extends FbListAdapter<School> {

        public SchoolAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getReuseId() {
            return R.id.adapter_school;
        }

        @Override
        protected View newView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return inflater.inflate(R.layout.adapter_school, parent, false);
        }

        @Override
        protected void bindView(int position, View view) {
            // The inflated row is used directly as a TextView showing the school's name.
            TextView textView = (TextView) view;
            textView.setText(getItem(position).getName());
        }
    }
}
