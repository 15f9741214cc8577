/*
 * Shows one tag's name and description as a dialog fragment. Arguments hold an IdName serialized
 * as JSON under "idName", the same key KeypointFragment uses; beforeLoadData parses it into tagId,
 * which getApi pairs with getCourseId to build a GetTagApi. Nothing is kept locally:
 * preloadDataFromCache returns null and saveDataToCache ignores the loaded tag.
 */
package com.vallenix.android.kyzz.fragment.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.google.gson.JsonParseException;
import com.vallenix.android.common.network.api.IServerApi;
import com.vallenix.android.common.util.L;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.GetTagApi;
import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.question.common.data.Tag;
import com.vallenix.android.kyzz.ui.UniUbbView;

public class TagFragment extends BaseCourseDataLoadingFragment<Tag> {

    @ViewId(R.id.container_bg)
    private View containerBg;
    @ViewId(R.id.label_tag)
    private TextView tagLabel;
    @ViewId(R.id.text_tag)
    private TextView tagText;
    @ViewId(R.id.label_desc)
    private TextView descLabel;
    @ViewId(R.id.ubb_desc)
    private UniUbbView descUbb;

    /**
     * 0 until beforeLoadData parses the arguments; getApi sends it with the course id.
     */
    private int tagId;

    @Override
    protected int beforeLoadData() {
        String jsonData = getArguments().getString("idName");
        try {
            IdName idName = JsonMapper.parseJsonObject(jsonData, IdName.class);
            tagId = idName.getId();
        } catch (JsonParseException e) {
            L.e(this, e);
            getFbActivity().finish();
            // On unparsable JSON the host activity is finished and -1 is returned instead of 0.
            return -1;
        }
        return 0;
    }

    @Override
    protected void inflateContent(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.view_tag_dialog, parent, true);
    }

    @Override
    protected int getLoaderId() {
        return 21;
    }

    @Override
    protected IServerApi<Tag> getApi() {
        return new GetTagApi(getCourseId(), tagId);
    }

    @Override
    protected Tag preloadDataFromCache() {
        return null;
    }

    @Override
    protected void saveDataToCache(Tag data) {
    }

    @Override
    protected void renderViews(Tag data) {
        tagText.setText(data.getName());
        // The description is rendered with the course id resolved by getCourseId.
        descUbb.render(getCourseId(), data.getDesc());
    }

    @Override
    public void applyTheme() {
        // Base theming runs first, then the dialog background and label colors.
        super.applyTheme();
        getThemePlugin().applyBackgroundDrawable(getFbActivity(), containerBg, R.drawable.shape_dialog_bg_noborder);
        getThemePlugin().applyTextColor(getFbActivity(), tagLabel, R.color.text_keypoint_dialog_label);
        getThemePlugin().applyTextColor(getFbActivity(), tagText, R.color.text_content);
        getThemePlugin().applyTextColor(getFbActivity(), descLabel, R.color.text_keypoint_dialog_label);
    }
}
