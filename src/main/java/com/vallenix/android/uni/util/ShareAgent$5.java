package com.vallenix.android.uni.util;

import android.os.AsyncTask;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.kyzz.data.ShareInfo;

/**
 * Fetches share info in the background with no dialog or toast. It hands the result, possibly
 * null, to onShareInfoReady on the main thread.
 */
public final class ShareAgent$5 extends AsyncTask {
	private ShareAgent agent;
	private FbActivity activity;

	public ShareAgent$5(final ShareAgent shareAgent, FbActivity activity) {
		super();
		this.agent = shareAgent;
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		agent.getShareInfo(activity);
		return agent.shareInfo;
	}
	
	@Override
	protected final void onPostExecute(Object o) {
		ShareInfo result = (ShareInfo) o;
		agent.onShareInfoReady(result);
	}
}
