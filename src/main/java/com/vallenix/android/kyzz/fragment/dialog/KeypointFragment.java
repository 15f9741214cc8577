/*
 * Shows one keypoint's detail: its ancestor path as a breadcrumb, a frequency bar and an optional
 * description. Arguments hold an IdName serialized as JSON under "idName" (see newBundle), and
 * beforeLoadData parses it into keypointId, which getApi and both cache methods use together with
 * getCourseId. A negative id does not map to a server keypoint: a placeholder detail is built
 * locally and stored in the inherited data field, which preloadDataFromCache returns ahead of the
 * local KeypointLogic cache. Loaded details are saved to that cache through saveDataToCache.
 */
package com.vallenix.android.kyzz.fragment.dialog;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.google.gson.JsonParseException;
import com.vallenix.android.common.network.api.IServerApi;
import com.vallenix.android.common.ui.DiscreteProgressBar;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.GetKeypointDetailApi;
import com.vallenix.android.business.tiku.common.model.Course;
import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.data.KeypointDetail;
import com.vallenix.android.kyzz.logic.CourseLogic;
import com.vallenix.android.kyzz.logic.KeypointLogic;
import com.vallenix.android.kyzz.logic.QuizLogic;
import com.vallenix.android.kyzz.ui.UniUbbView;
import com.vallenix.android.kyzz.util.KeypointUtils;

public class KeypointFragment extends BaseCourseDataLoadingFragment<KeypointDetail> {

    @ViewId(R.id.container_bg)
    private View containerBg;
    @ViewId(R.id.label_keypoint)
    private TextView keypointLabel;
    @ViewId(R.id.text_keypoints)
    private TextView keypointView;
    @ViewId(R.id.label_frequency)
    private TextView frequencyLabel;
    @ViewId(R.id.frequency_progress)
    private DiscreteProgressBar progressBar;
    @ViewId(R.id.container_desc)
    private View containerDesc;
    @ViewId(R.id.label_desc)
    private TextView descLabel;
    @ViewId(R.id.ubb_desc)
    private UniUbbView descUbb;

    /**
     * 0 until beforeLoadData sets it from the parsed IdName; read by getApi, preloadDataFromCache
     * and saveDataToCache.
     */
    private int keypointId;

    public static Bundle newBundle(IdName keypoint) {
        Bundle bundle = new Bundle();
        bundle.putString("idName", keypoint.writeJson());
        return bundle;
    }

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.innerCreateView(inflater, container, savedInstanceState);
        // consume clicks on the content so they don't reach the views behind
        view.findViewById(R.id.scroll_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    /**
     * Builds "root > ... > leaf" by prepending each parent found in data.getPath(). Example: leaf
     * C with parent 5, path holding B (id 5, parent 2) and A (id 2, parent 0) gives "A > B > C".
     */
    private void renderKeypoint(KeypointDetail data) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(KeypointUtils.getKeypointName(data.getKeypoint()));
        Keypoint tmp = data.getKeypoint();
        // The walk stops at a parentId of 0 or at a parent missing from the path; the assignment
        // inside the condition advances tmp to the parent.
        while (tmp.getParentId() != 0
                && (tmp = parentKeypointInPath(data.getPath(), tmp.getParentId())) != null) {
            sb.insert(0, " > ").insert(0, KeypointUtils.getKeypointName(tmp));
        }
        keypointView.setText(sb);
    }

    /**
     * Linear search of the path by id; returns null when no entry matches.
     */
    private Keypoint parentKeypointInPath(Keypoint[] paths, int parentKeypointId) {
        for (Keypoint keypoint : paths) {
            if (keypoint.getId() == parentKeypointId) {
                return keypoint;
            }
        }
        return null;
    }

    private void renderFrequency(int frequency) {
        progressBar.render(frequency);
    }

    private void renderContent(int courseId, String content) {
        // Empty or null content hides the whole description block, label included.
        if (!TextUtils.isEmpty(content)) {
            UIUtils.showView(containerDesc);
            descUbb.render(courseId, content);
        } else {
            UIUtils.hideView(containerDesc);
        }
    }

    @Override
    protected int beforeLoadData() {
        String jsonData = getArguments().getString("idName");
        IdName idName;
        try {
            idName = JsonMapper.parseJsonObject(jsonData, IdName.class);
        } catch (JsonParseException e) {
            L.e(this, e);
            getFbActivity().finish();
            // On unparsable JSON the host activity is finished and -1 is returned instead of 0.
            return -1;
        }

        // A negative id gets a locally built detail instead of a real keypoint.
        if (idName.getId() < 0) {
            fakeNotInQuizKeypointDetail(idName);
        }
        keypointId = idName.getId();
        return 0;
    }

    private void fakeNotInQuizKeypointDetail(IdName idName) {
        KeypointDetail detail = new KeypointDetail();
        Keypoint keypoint = new Keypoint();
        getCourseLogic();
        // currentCourse may be null, in which case the course name part of the text is empty.
        Course currentCourse = CourseLogic.getInstance().getCourse(getCourseId());
        keypoint.setName(String.format("非%s%s考试大纲的题目",
                QuizLogic.getInstance().getCurrentQuiz().getName(),
                currentCourse == null ? "" : currentCourse.getName()));
        keypoint.setId(idName.getId());
        detail.setKeypoint(keypoint);
        // Stored in the inherited data field so preloadDataFromCache returns this placeholder.
        data = detail;
    }

    @Override
    protected void inflateContent(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.view_keypoint_dialog, parent, true);
    }

    @Override
    protected int getLoaderId() {
        return 9;
    }

    @Override
    protected IServerApi<KeypointDetail> getApi() {
        return new GetKeypointDetailApi(getCourseId(), keypointId);
    }

    @Override
    protected KeypointDetail preloadDataFromCache() {
        // A placeholder set by beforeLoadData wins over the local cache lookup.
        return data != null ? data : KeypointLogic.getInstance().getKeypointDetailFromLocal(getCourseId(), keypointId);
    }

    @Override
    protected void saveDataToCache(KeypointDetail data) {
        KeypointLogic.getInstance().saveKeypointDetail(getCourseId(), keypointId, data);
    }

    @Override
    protected void renderViews(KeypointDetail data) {
        renderKeypoint(data);
        renderFrequency(data.getFrequency());
        // The description uses the activity intent's "course_id" extra (0 when absent) rather than
        // getCourseId, so the argument and activity sources are not consulted here.
        renderContent(getActivity().getIntent().getIntExtra("course_id", 0), data.getKeypoint().getDesc());
    }

    @Override
    public void applyTheme() {
        // Base theming runs first, then this dialog's background and label colors.
        super.applyTheme();
        getThemePlugin().applyBackgroundDrawable(getFbActivity(), containerBg, R.drawable.shape_dialog_bg_noborder);
        getThemePlugin().applyTextColor(getFbActivity(), keypointLabel, R.color.text_keypoint_dialog_label);
        getThemePlugin().applyTextColor(getFbActivity(), keypointView, R.color.text_content);
        getThemePlugin().applyTextColor(getFbActivity(), frequencyLabel, R.color.text_keypoint_dialog_label);
        getThemePlugin().applyTextColor(getFbActivity(), descLabel, R.color.text_keypoint_dialog_label);
    }
}
