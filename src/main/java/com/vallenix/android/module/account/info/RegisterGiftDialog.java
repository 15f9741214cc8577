/*
 * Shows a dialog that cannot be cancelled, with a partly coloured title, a lecture's title, and
 * one row per teacher with a circle-cropped avatar and name. The lecture comes from the
 * constructor and is read in onCreate, so it must not be null. The view fields are filled by
 * ButterKnife.bind and can be used only after that call. The start view is the only way to close
 * the dialog.
 */
package com.vallenix.android.module.account.info;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.module.account.R;

import unnamed.BaseDialog;
import unnamed.ImageLoader;
import unnamed.ImageOptions;

public class RegisterGiftDialog extends BaseDialog {
    @BindView(R.id.register_gift_top)
    ImageView topBgView;
    @BindView(R.id.register_gift_title)
    TextView titleView;
    @BindView(R.id.lecture_title)
    TextView lectureTitleView;
    @BindView(R.id.lecture_teacher_container)
    LinearLayout teacherContainer;
    @BindView(R.id.register_gift_start)
    View startView;
    Lecture lecture;

    public RegisterGiftDialog(Context context, DialogManager dialogManager,
                              BaseDialog.DialogListener cb, Lecture lecture) {
        super(context, dialogManager, cb);
        this.lecture = lecture;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps will not close the dialog, so only the start view's click ends it.
        setCancelable(false);

        getContext().getResources();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View view = inflater.inflate(R.layout.account_info_register_gift_dialog, null);
        setContentView(view);
        // Binding has to follow setContentView and come before the fields are used below, or they
        // stay null.
        ButterKnife.bind(this, view);

        SpannableString ss = new SpannableString(getContext().getString(R.string.account_info_register_gift_title));
        // Colours from character 5 to the end with an opaque (alpha FF) colour. The string needs
        // at least 5 characters or setSpan throws. EXCLUSIVE_INCLUSIVE also colours any text later
        // added at the end.
        ss.setSpan(new ForegroundColorSpan(0xFFFFE742), 5, ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        titleView.setText(ss);
        lectureTitleView.setText(lecture.getTitle());
        // Each row is inflated with attachToRoot false and then added by hand, so the container's
        // layout params apply. Avatars are requested at 320 by 320.
        for(Teacher teacher: lecture.getTeachers()) {
            View teacherView = inflater.inflate(R.layout.account_info_register_gift_lecture_teacher_item, teacherContainer, false);
            ImageView avatarView = teacherView.findViewById(R.id.lecture_teacher_avatar);
            ImageLoader.withContext(getContext())
                    .load(teacher.getAvatarUrl(320, 320))
                    .apply(new ImageOptions().circleCrop())
                    .into(avatarView);

            TextView nameView = teacherView.findViewById(R.id.lecture_teacher_name);
            nameView.setText(teacher.getName());
            teacherContainer.addView(teacherView);
        }

        startView.setOnClickListener(this::onStartClick);
    }

    private void onStartClick(View view) {
        dismiss();
    }
}
