/*
 * Shows a bottom sheet with a study calendar: the teacher's card at the top and a tabbed pager of
 * syllabus phases below. newInstance packs the syllabus, the lecture id and the teacher into the
 * fragment arguments, and onCreate reads them back. Views are bound in onStart rather than
 * onCreateView, so setupBottomSheet must run before refreshContent fills them, and both run on
 * every start. Opening the chat dismisses the sheet before navigating away.
 */
package com.vallenix.android.module.jingpinban.home.calendar;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.OwnTeacher;
import com.vallenix.android.module.jingpinban.home.data.Syllabus;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ScreenUtils;
import unnamed.SyllabusPagerAdapter;
import unnamed.ExerciseNavigator;
import unnamed.TextCache;

public class StudyCalendarDialog extends BottomSheetDialogFragment {

    @BindView(R.id.teacher_avatar)
    ImageView teacherAvatar;
    @BindView(R.id.teacher_name)
    TextView teacherName;
    @BindView(R.id.teacher_project)
    TextView teacherProject;
    @BindView(R.id.headmaster_icon)
    ImageView headmasterIcon;
    @BindView(R.id.chat_icon)
    ImageView chatIcon;
    @BindView(R.id.new_msg_count)
    TextView newMsgCount;
    @BindView(R.id.update_hint)
    TextView updateHint;
    @BindView(R.id.tab)
    TabLayout tab;
    @BindView(R.id.view_pager)
    FbViewPager viewPager;

    /**
     * Both are restored from the arguments in onCreate; either stays null when no arguments were
     * set, and refreshContent then skips its part.
     */
    private Syllabus syllabus;
    private OwnTeacher ownTeacher;

    /**
     * Passed to the pager adapter and used as the key for every tracked event in this dialog; it
     * is 0 when no arguments were set.
     */
    private long userLectureId;

    /**
     * The TabLayout that already carries the selection listener, so repeated onStart calls do not
     * stack listeners on the same view.
     */
    private TabLayout listenedTab;

    /**
     * The values travel in the Bundle so the system can recreate the fragment with the same data.
     */
    public static StudyCalendarDialog newInstance(Syllabus syllabus, long userLectureId, OwnTeacher ownTeacher) {
        StudyCalendarDialog fragment = new StudyCalendarDialog();
        Bundle args = new Bundle();
        args.putSerializable("syllabus", syllabus);
        args.putLong("userLectureId", userLectureId);
        args.putParcelable("ownTeacher", ownTeacher);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            syllabus = (Syllabus) getArguments().getSerializable("syllabus");
            userLectureId = getArguments().getLong("userLectureId");
            ownTeacher = getArguments().getParcelable("ownTeacher");
        }
        // Logs the open event once per fragment creation, before any view exists.
        EventTracker.logEvent(60010069L, "course", TextCache.getInstance().get(userLectureId));
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jpb_study_calendar_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        setupBottomSheet();
        refreshContent();
    }

    private void setupBottomSheet() {
        // The cast expects the dialog built by BottomSheetDialogFragment; the sheet container's
        // default background is cleared so the inflated layout's own background shows.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundColor(Color.TRANSPARENT);

        FrameLayout view = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(view);
        // Height is four fifths of the screen, divided before multiplying, so the remainder is
        // dropped: a 2338 px screen gives 467 * 4 = 1868 px.
        view.getLayoutParams().height = ScreenUtils.getScreenHeight() / 5 * 4;
        // keep the sheet expanded whenever the user starts dragging it
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
           
            }
        });
        // Opens fully at the set height instead of at a peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        // Binding happens here because getView is non-null only after onCreateView; onStart runs
        // again after each return to the foreground and rebinds the same fields.
        ButterKnife.bind(this, getView());

        // If the view was recreated, tab is a new instance and gets its own listener; otherwise
        // setup stops here.
        if (listenedTab == tab) {
            return;
        }
        listenedTab = tab;
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                EventTracker.logEvent(60010071L, "course", TextCache.getInstance().get(userLectureId));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
           
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
           
            }
        });
    }

    /**
     * Public so callers can redraw after new data. It reads the views bound by setupBottomSheet,
     * so it must not run before they are bound.
     */
    public void refreshContent() {
        if (ownTeacher != null) {
            if (ownTeacher.getTeacher() != null) {
                Teacher teacher = ownTeacher.getTeacher();
                // Requests the avatar at 44 dp square converted to pixels and shows the default
                // avatar until it loads.
                ImageLoader.with(getContext())
                        .load(teacher.getAvatarUrl(DensityUtils2.dp2px(44.0F), DensityUtils2.dp2px(44.0F)))
                        .apply(new ImageOptions().placeholder(R.drawable.user_avatar_default))
                        .into(teacherAvatar);
                teacherName.setText(teacher.getName());
                teacherProject.setText(teacher.getBrief());

                // The listener captures this teacher, so a later refresh with another teacher
                // replaces it.
                chatIcon.setOnClickListener(v -> openChat(teacher, v));
            }

            int count = ownTeacher.getNewMsgCount();
            // INVISIBLE keeps the badge's space in the layout. Text is capped, so 150 shows as 99+
            // and 7 as 7; a count of 0 hides the badge but still sets its text.
            newMsgCount.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
            newMsgCount.setText(count > 99 ? "99+" : String.valueOf(count));

            headmasterIcon.setVisibility(!ownTeacher.isInCharge() ? View.INVISIBLE : View.VISIBLE);
        }

        // Without phases, neither the hint nor the pager is set, and the tabs stay empty.
        if (syllabus != null && syllabus.getPhases() != null) {
            updateHint.setText(syllabus.getLatestProcessHint());

            // Copies into a fresh list so the adapter does not hold the syllabus's own list.
            ArrayList<Syllabus.Phase> phases = new ArrayList<>();
            for (Syllabus.Phase phase : syllabus.getPhases()) {
                phases.add(phase);
            }
            SyllabusPagerAdapter adapter = new SyllabusPagerAdapter(getChildFragmentManager(), userLectureId, phases);
            viewPager.setAdapter(adapter);
            // The tabs are rebuilt from the pager's new adapter.
            tab.setupWithViewPager(viewPager);
        }
    }

    private void openChat(Teacher teacher, View v) {
        // Dismissed first so the sheet does not stay open behind the chat screen.
        dismiss();

        ExerciseNavigator.openImChat(requireActivity(), teacher.getUserId());
        EventTracker.logEvent(60010070L, "course", TextCache.getInstance().get(userLectureId));
        // Reports the tapped view to the analytics helper after the custom event.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
