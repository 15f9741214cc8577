/*
 * Landscape chat list that uses its own layout, shows the room's online user count, and draws the
 * empty tip inside the list's container through EmptyTipHelper.
 */
package com.vallenix.truman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;

import unnamed.EmptyTipHelper;

public class ChatFragmentLand extends ChatFragment
{
    @ViewId(R.id.message_list_container)
    protected ViewGroup messageListContainer;
    @ViewId(R.id.message_online_count)
    protected TextView onlineNumberView;

    @Override
    protected final View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_chat_list_land, container, false);
    }

    /**
     * Reached through refreshOnlineCount and updateRoomInfo; does nothing until room info is
     * known.
     */
    @Override
    protected final void updateOnlineCount()
    {
        if (roomInfo != null)
        {
            onlineNumberView.setText(getString(R.string.chat_room_chat_online_num, roomInfo.getOnlineUserCount()));
        }
    }

    /**
     * Both tip overrides target messageListContainer, so the tip is drawn in the list's area.
     */
    @Override
    protected final void showEmptyTip(CharSequence cs, boolean isFail)
    {
        EmptyTipHelper.show(messageListContainer, cs, isFail);
    }

    @Override
    protected final void hideEmptyTip()
    {
        EmptyTipHelper.hide(messageListContainer);
    }
}
