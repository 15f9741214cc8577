/*
 * Shows one question's UBB content, with an optional teacher header above it. loadTeacher fetches
 * the teacher on the IO scheduler when the id is positive and delivers the result on the main
 * thread. Every outcome ends in showContent: a success, a failed or null response, an error, or a
 * non-positive id. showContent fills in or hides the header, restyles underline tags and renders
 * the content. init must have bound the views before loadTeacher runs, because showContent writes
 * to the bound fields.
 */
package com.vallenix.android.essay.prime_manual.analysis.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.EssayKeApis;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.ubb.UbbView;
import com.joooonho.SelectableRoundedImageView;

import unnamed.ApiObserver2;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrlHelper;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.ShenlunImageProcessor;

/**
 * 申论 详解 讲义 的 题目内容视图
 */
public class ShenlunManualContentView extends FbLinearLayout {

    /**
     * ButterKnife.bind in init fills these fields, and they stay null until then; the generated
     * binder nulls them again on unbind.
     */
    @BindView(R.id.teacher_container)
    ViewGroup teacherContainer;
    @BindView(R.id.teacher_avatar)
    SelectableRoundedImageView teacherAvatarView;
    @BindView(R.id.teacher_name)
    TextView teacherNameView;
    @BindView(R.id.teacher_brief)
    TextView teacherBriefView;
    @BindView(R.id.content)
    UbbView contentView;

    /**
     * Holds the teacher from the last successful response; only the success branch assigns it.
     */
    private Teacher teacher;

    public ShenlunManualContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShenlunManualContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShenlunManualContentView(Context context) {
        super(context);
    }

    /**
     * Inflates the layout with attach set to true so its views become children of this view, then
     * binds the annotated fields.
     */
    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.essay_manual_content_view, this, true);
        ButterKnife.bind(this);
    }

    /**
     * A teacherId of zero or less skips the network and renders the content directly; content is
     * final so every callback can pass it on.
     */
    public void loadTeacher(int teacherId, final String content) {
        if (teacherId > 0) {
            EssayKeApis.getApi().getTeacher(teacherId)
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(new ApiObserver2() {
                        @Override
                        public void onNext(Object o) {
                            // The unchecked cast assumes the observable emits BaseRsp<Teacher>.
                            handleRsp((BaseRsp<Teacher>) o);
                        }

                        public void handleRsp(BaseRsp<Teacher> rsp) {
                            // Hands the response to ApiObserver2's own onNext before this view
                            // uses it.
                            super.onNext(rsp);
                            // A null or unsuccessful response still renders the content, with the
                            // header hidden.
                            if (rsp != null && rsp.isSuccess()) {
                                teacher = rsp.getData();
                                showContent(teacher, content);
                            } else {
                                showContent(null, content);
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            // On error the content is still rendered after the superclass handles
                            // the error, only without the teacher header.
                            super.onError(error);
                            showContent(null, content);
                        }
                    });
        } else {
            showContent(null, content);
        }
    }

    /**
     * Runs on the main thread, because the request observes on MainScheduler.
     */
    private void showContent(Teacher teacher, String content) {
        if (teacher != null) {
            ImageLoader.with(teacherAvatarView)
                    .load(ImageUrlHelper.getImageUrl(teacher.getAvatar()))
                    .apply(new ImageOptions().circleCrop().placeholder(R.drawable.user_avatar_default).error(R.drawable.user_avatar_default))
                    .into(teacherAvatarView);
            teacherNameView.setText(teacher.getName());
            teacherBriefView.setText(teacher.getBrief());
            teacherContainer.setVisibility(VISIBLE);
        } else {
            teacherContainer.setVisibility(GONE);
        }
        // The rewrite applies only when both tags occur, so "a[u]b[/u]" becomes
        // "a[u=underline-style:manual_round]b[/u]", while text holding only "[u]" is left alone;
        // replaceAll takes a regex, hence the escaped bracket.
        if (content.contains("[u]") && content.contains("[/u]")) {
            content = content.replaceAll("\\[u]", "[u=underline-style:manual_round]");
        }

        // A new image processor is installed on every call, before the UBB text is set.
        contentView.setImageProcessor(new ShenlunImageProcessor("shenlun"));
        contentView.setUbb(content);

        // The brief view is hidden at the end of every call, even when the header is shown and its
        // text was just set.
        teacherBriefView.setVisibility(GONE);
    }
}
