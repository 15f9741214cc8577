/*
 * Shows the room's teacher, whether they are online, the student currently on the mic, and up to
 * four students waiting in the mic queue. updateViews refreshes all views; it runs on start and
 * whenever setRoomInfo delivers new data. The created and destroyed flags keep it from touching
 * views before onViewsReady or after onDestroy.
 */
package com.vallenix.truman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.vallenix.truman.data.RoomInfo;
import com.vallenix.truman.data.UserInfo;
import com.vallenix.truman.ui.VideoMicTimeView;

import java.util.ArrayList;

import unnamed.MicQueueAdapter;

public class MicFragment extends BaseFragment
{
    @ViewId(R.id.mic_teacher_name)
    protected TextView teacherNameView;
    @ViewId(R.id.mic_teacher_online)
    protected TextView teacherOnlineView;
    @ViewId(R.id.mic_student_area)
    protected ViewGroup studentMicArea;
    @ViewId(R.id.mic_student_name)
    protected TextView studentMicNameView;
    @ViewId(R.id.mic_student_time)
    public VideoMicTimeView timeView;
    @ViewId(R.id.mic_count)
    protected TextView micCountView;
    @ViewId(R.id.mic_queue)
    protected ListView micQueueListView;

    /**
     * Set only through setRoomInfo, so it stays null until the views are ready.
     */
    private RoomInfo roomInfo;
    private MicQueueAdapter micQueueAdapter;

    private boolean created = false;
    private boolean destroyed = false;

    private static final String TAG = MicFragment.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_mic_list, container, false);
    }

    @Override
    protected final void onViewsReady()
    {
        super.onViewsReady();
        created = true;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        updateViews();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        destroyed = true;
    }

    /**
     * Room info passed before the views exist or after destroy is dropped, not kept for later.
     */
    public final void setRoomInfo(RoomInfo roomInfo)
    {
        if (roomInfo != null && !destroyed && created)
        {
            this.roomInfo = roomInfo;
            updateViews();
        }
    }

    /**
     * Rebuilds the whole panel from roomInfo on each call, so repeated calls give the same result.
     */
    private void updateViews()
    {
        if (destroyed || !created || roomInfo == null)
        {
            return;
        }

        teacherNameView.setText(roomInfo.getTeacherName());
        // Online state only changes the text colour, not the text.
        if (roomInfo.isTeacherOnline())
        {
            teacherOnlineView.setTextColor(getResources().getColor(R.color.blue_default));
        }
        else
        {
            teacherOnlineView.setTextColor(getResources().getColor(R.color.text_black_light));
        }

        // An empty queue hides the whole student area, current speaker included.
        if (roomInfo.getMicQueueSize() == 0)
        {
            studentMicArea.setVisibility(View.GONE);
        }
        else
        {
            studentMicArea.setVisibility(View.VISIBLE);

            int userId = roomInfo.getMicCurrUserId();
            // A current user id of 0 hides the name row.
            if (userId == 0)
            {
                studentMicNameView.setVisibility(View.GONE);
            }
            else
            {
                studentMicNameView.setVisibility(View.VISIBLE);
                studentMicNameView.setText(roomInfo.getMicNickname(userId));
            }

            if (roomInfo.getMicQueueSize() == 0)
            {
                micQueueListView.setVisibility(View.GONE);
            }
            else
            {
                micQueueListView.setVisibility(View.VISIBLE);

                // Builds at most four entries, skipping the current mic user; e.g. a queue of A
                // (current), B, C, D, E, F gives B, C, D, E.
                ArrayList<UserInfo> micQueue = new ArrayList<UserInfo>();
                for (UserInfo userInfo : roomInfo.getMicQueue())
                {
                    if (userInfo.getId() == roomInfo.getMicCurrUserId())
                    {
                        continue;
                    }
                    if (micQueue.size() >= 4)
                    {
                        break;
                    }
                    micQueue.add(userInfo);
                }

                // The adapter is created on first use and reused after.
                if (micQueueAdapter == null)
                {
                    micQueueAdapter = new MicQueueAdapter(getActivity());
                    micQueueListView.setAdapter(micQueueAdapter);
                }
                micQueueAdapter.setItems(micQueue);
                micQueueAdapter.notifyDataSetChanged();

            }
        }
    }
}
