package com.vallenix.android.module.home.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.uni.R;

import unnamed.Router;
import unnamed.UserSession;

/**
 * The "me" tab of the home screen: the logged-in user's nickname and the way to the settings.
 */
public class ProfileFragment extends FbFragment {

    private TextView nicknameView;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.home_profile_fragment, container, false);
        nicknameView = view.findViewById(R.id.nickname);
        view.findViewById(R.id.profile_settings)
                .setOnClickListener(v -> Router.getInstance().open(getActivity(), "/profile/settings"));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so a nickname changed in the settings shows on return.
        nicknameView.setText(UserSession.getInstance().getNickname());
    }
}
