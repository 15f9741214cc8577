/*
 * Base screen listing the extension items of one keypoint. The keypoint is parsed from the
 * "keypoint" JSON extra and shown in a header row with its name. Subclasses give a first list
 * through prepareKeypoints and the full list through loadKeypoints, which runs in a loader behind
 * a progress dialog. The loader's saveData and getData share the children field, and onLoaded
 * renders it. Rows render through KeypointExtensionDetailItemView with the course id, and an empty
 * list shows a placeholder over the root container.
 */
package com.vallenix.android.kyzz.activity;

import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.network.exception.ApiException;
import com.google.gson.JsonParseException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.loader.FbLoaderCallback;
import com.vallenix.android.common.ui.adapter.FbListAdapter;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.ui.adapter.KeypointExtensionDetailItemView;

import java.util.List;

public abstract class KeypointExtensionActivity extends BaseCourseActivity {

    @ViewId(R.id.list_view)
    private ListView listView;

    @ViewId(R.id.container_root)
    private ViewGroup rootContainer;

    private Keypoint keypoint;
    private TextView headerView;
    /**
     * Seeded by prepareKeypoints, then replaced by the loader result; the loader reads it back
     * through getData.
     */
    private List<Keypoint> children;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        // An unreadable keypoint has finished the screen; nothing below can run without it.
        if (isFinishing()) {
            return;
        }
        // Runs before initLoader, so the seeded list is in children before the loader first calls
        // getData.
        children = prepareKeypoints();
        initView();
        initLoader(savedInstanceState);
    }

    /**
     * On a parse failure the error is logged and finish is called. keypoint stays null, and
     * onCreate stops on isFinishing.
     */
    protected void readIntent() {
        String keypointJson = getIntent().getStringExtra("keypoint");
        try {
            keypoint = JsonMapper.parseJsonObject(keypointJson, Keypoint.class);
        } catch (JsonParseException e) {
            L.e(this, e);
            finish();
        }
    }

    private void initView() {
        headerView = new TextView(this);
        headerView.setTextColor(getResources().getColor(R.color.text_list_label));
        // Size in sp. The padding below is 10 dp horizontal and 15 dp vertical, converted to
        // pixels.
        headerView.setTextSize(15);
        headerView.setText(keypoint.getName());
        // Starts white; applyTheme later switches it to bg_header_tip once the header exists.
        getThemePlugin().applyBackgroundColor(headerView, android.R.color.white);
        int paddingH = UIUtils.dip2pix(10);
        int paddingV = UIUtils.dip2pix(15);
        headerView.setPadding(paddingH, paddingV, paddingH, paddingV);
        // Added in onCreate, before renderViews ever sets an adapter.
        listView.addHeaderView(headerView);
    }

    private void initLoader(final Bundle args) {
        // The saved-instance bundle is passed as loader args.
        mContextDelegate.getLoaderManager().initLoader(26,
                args, new FbLoaderCallback<List<Keypoint>>() {

            @Override
            protected FbContextDelegate getContextDelegate() {
                return mContextDelegate;
            }

            @Override
            protected Class<? extends FbDialogFragment> getDialogClass() {
                return LoadingKeypointExtensionDialog.class;
            }

            @Override
            protected List<Keypoint> innerLoadData() throws Exception {
                return loadKeypoints();
            }

            @Override
            protected void saveData(List<Keypoint> data) {
                children = data;
            }

            @Override
            protected List<Keypoint> getData() {
                return children;
            }

            @Override
            protected void onLoaded() {
                renderViews(children);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_keypoint_extension;
    }

    protected abstract List<Keypoint> prepareKeypoints();

    protected abstract List<Keypoint> loadKeypoints() throws ApiException, RequestAbortedException;

    @Override
    protected int getBackgroundColorRes() {
        return R.color.bg_keypoint_extenstion;
    }

    protected void renderViews(List<Keypoint> keypoints) {
        // An empty result still gets an adapter, so the header row stays in the list beneath the
        // placeholder.
        if (CollectionUtils.isEmpty(keypoints)) {
            UIUtils.showEmptyView(rootContainer, "没有考点扩展");
        } else {
            UIUtils.dismissEmptyView(rootContainer);
        }

        // A new adapter is built on each render, replacing the previous one.
        InnerAdapter adapter = new InnerAdapter(this);
        adapter.setItems(keypoints);
        listView.setAdapter(adapter);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyListDividerColor(listView, R.color.divider);

        // headerView is null until initView runs, so theming before that point skips the header.
        if (headerView != null) {
            getThemePlugin().applyBackgroundColor(headerView, R.color.bg_header_tip);
        }
    }


    protected int getKeypointId() {
        // Depends on readIntent having parsed the keypoint; it is null after a parse failure.
        return keypoint.getId();
    }

    private class InnerAdapter extends FbListAdapter<Keypoint> {

        public InnerAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getReuseId() {
            return R.id.adapter_keypoint_extension_detail;
        }

        @Override
        protected View newView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // Rows are always created as KeypointExtensionDetailItemView, which bindView casts
            // back.
            return new KeypointExtensionDetailItemView(context);
        }

        @Override
        protected void bindView(int position, View view) {
            KeypointExtensionDetailItemView itemView = (KeypointExtensionDetailItemView) view;
            itemView.render(getCourseId(), getItem(position));
        }
    }
    /**
     * Dialog class the loader shows while loadKeypoints runs.
     */
    public static class LoadingKeypointExtensionDialog extends ProgressDialogFragment {}

}
