/*
 * Fetches share content once per agent and hands it to a WeChat session, the WeChat timeline or a
 * chosen app. Each share method starts a ShareInfoTask subclass with one ShareChannel. The task
 * shows a loading dialog first, then loads the info through getShareInfo in the background and
 * preloads the needed image into the image cache. On completion it dismisses the dialog and either
 * shows a failure toast or calls handleShareInfo. Subclasses supply the Observable that yields the
 * info and the URL for it, and shared image URLs are recorded so clearShareCache can evict them.
 */
package com.vallenix.android.uni.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.data.ShareInfo;

import java.util.HashSet;
import java.util.Set;

import io.reactivex.Observable;
import unnamed.AppUtils;
import unnamed.DataStore;
import com.vallenix.android.network.exception.HttpStatusException;
import unnamed.ImageCache;
import unnamed.ImageManager;
import unnamed.IntentUtils;
import com.vallenix.android.network.exception.RequestAbortedException;
import unnamed.UiUtils;
import unnamed.Util;
import unnamed.WeChatShare;

public abstract class ShareAgent {
	/**
	 * Cached result of getShareInfo; once it is non-null the provider is not called again unless
	 * setShareInfo replaces it.
	 */
	public ShareInfo shareInfo;
	/**
	 * Image URLs handed to other apps, later purged from memory and disk by clearShareCache.
	 */
	Set<String> shareUrls;
	
	public ShareAgent() {
		shareUrls = new HashSet<String>();
	}
	
	abstract class ShareInfoTask extends AsyncTask {
		private ShareAgent agent;
		private FbActivity activity;
		
		public ShareInfoTask(FbActivity activity) {
			super();
			// Keeps the enclosing agent so the background work reads and fills the same cached
			// shareInfo.
			this.agent = ShareAgent.this;
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			activity.getDialogManager().showDialog(LoadingShareDialog.class, null);
		}
		
		private ShareInfo fetchShareInfo(ShareChannel... params) {
			ShareInfo shareInfo = null;
			// Only the first channel is read; each share method passes exactly one.
			ShareChannel channel = params[0];
			try {
				agent.getShareInfo(activity);
				if (agent.shareInfo != null) {
					// The full share image is preloaded for other apps or when there is no title,
					// since those paths send the image file; titled WeChat shares need only the
					// thumbnail.
					if (channel == ShareChannel.OTHER || TextUtils.isEmpty(agent.shareInfo.getTitle())) {
						// 预加载分享图片，用于后续的分享
						ImageManager.getCache().load(agent.shareInfo.getShareUrl(), false);
					} else if (!TextUtils.isEmpty(agent.shareInfo.getThumbUrl())) {
						// 预加载thumb图片
						ImageManager.getCache().load(agent.shareInfo.getThumbUrl(), false);
					}
					shareInfo = agent.shareInfo;
				}
			} catch (HttpStatusException e) {
				AppUtils.logException(this, e);
			} catch (RequestAbortedException e) {
				AppUtils.logException(this, e);
			}
			return shareInfo;
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			return fetchShareInfo((ShareChannel[]) params);
		}
		
		@Override
		protected void onPostExecute(Object o) {
			ShareInfo result = (ShareInfo) o;
			activity.getDialogManager().dismissDialog(LoadingShareDialog.class);
			// A null result means no share info could be obtained, so the user gets a server-error
			// toast instead of a share.
			if (result == null) {
				UiUtils.toast(R.string.tip_load_failed_server_error);
			} else {
				handleShareInfo(result);
			}
		}
		
		public abstract void handleShareInfo(ShareInfo shareInfo);
	}
	
	/**
	 * Loading dialog shown while a ShareInfoTask runs; its message is empty.
	 */
	public static class LoadingShareDialog extends ProgressDialogFragment {
		@Override
		protected final String getMessage() {
			return "";
		}
	}
	
	public static enum ShareChannel {
		WECHAT_SESSION,
		WECHAT_TIMELINE,
		OTHER
	}
	
	public abstract Observable createShareInfoProvider();

	/**
	 * create the share url for the given share info
	 * 
	 * @return the share url
	 */
	public abstract String resolveShareUrl(ShareInfo shareInfo);
	
	public void onShareInfoReady(ShareInfo shareInfo){
		
	}

	/**
	 * Loads the info on first use and is called from the background of both tasks. Any exception
	 * is only logged and leaves the field as it was. The field is assigned before resolveShareUrl
	 * runs, so a failure there caches an info without a share URL.
	 */
	public ShareInfo getShareInfo(FbActivity activity){
		if (shareInfo==null) {			
			try{
				Observable provider = createShareInfoProvider();
				shareInfo = (ShareInfo) provider.syncCall(activity, false);
				String shareUrl = resolveShareUrl(shareInfo);
				shareInfo.setShareUrl(shareUrl);
			}catch(Exception e){
				AppUtils.logError(this, "getShareInfo failed");
			}
		}
		return shareInfo;
	}

	public final ShareInfo getCachedShareInfo() {
		return shareInfo;
	}
	
	public final void shareToWechatSession(FbActivity activity) {
		new ShareInfoTask(activity) {
			
			@Override
			public void handleShareInfo(final ShareInfo shareInfo) {
				// An empty title means an image share of the stored file for the share URL.
				// Otherwise the jump URL is shared as a web page with the cached thumbnail, which
				// stays null when there is no thumb URL.
				if (TextUtils.isEmpty(shareInfo.getTitle())) {
					Uri uri = Uri.fromFile(DataStore.getInstance().getImageFile(shareInfo.getShareUrl()));
					WeChatShare.shareImageToSession(uri, shareInfo.getText());
				} else {
					Bitmap thumb = null;
					if (!TextUtils.isEmpty(shareInfo.getThumbUrl())) {
						thumb = ImageManager.getCache().getBitmap(shareInfo.getThumbUrl());
					}
					WeChatShare.shareWebPageToSession(shareInfo.getJumpUrl(), thumb, shareInfo.getTitle(), shareInfo.getDescription());
				}
			}
		}.execute(new ShareChannel[]{ShareChannel.WECHAT_SESSION});
	}
	
	public final void shareToWechatTimeline(FbActivity activity) {
		new ShareInfoTask(activity) {
			
			@Override
			public void handleShareInfo(final ShareInfo shareInfo) {
				if (TextUtils.isEmpty(shareInfo.getTitle())) {
					Uri uri = Uri.fromFile(DataStore.getInstance().getImageFile(shareInfo.getShareUrl()));
					WeChatShare.shareImageToTimeline(uri, shareInfo.getText());
				} else {
					Bitmap thumb = null;
					if (!TextUtils.isEmpty(shareInfo.getThumbUrl())) {
						thumb = ImageManager.getCache().getBitmap(shareInfo.getThumbUrl());
					}
					WeChatShare.shareWebPageToTimeline(shareInfo.getJumpUrl(), thumb, shareInfo.getTitle(), shareInfo.getDescription());
				}
			}
		}.execute(new ShareChannel[]{ShareChannel.WECHAT_TIMELINE});
	}

	public final void shareToOther(final FbActivity activity, final String packageName, final String className) {
		new ShareInfoTask(activity) {
			@Override
			public void handleShareInfo(ShareInfo shareInfo) {
				// A null share URL falls back to a plain text share; otherwise the URL is recorded
				// for clearShareCache before the stored image file is sent.
				if (shareInfo.getShareUrl() == null) {
					shareText(activity, shareInfo.getText(), packageName, className);
				} else {
					shareUrls.add(shareInfo.getShareUrl());
					IntentUtils.shareFile(activity, "image/*", shareInfo.getText(), 
							Uri.fromFile(DataStore.getInstance().getImageFile(shareInfo.getShareUrl())), 
							packageName, className);
				}
			}
		}.execute(new ShareChannel[]{ShareChannel.OTHER});
	}

	public final void shareToOtherWithTitle(final FbActivity activity, final String packageName, final String className) {
		new ShareInfoTask(activity) {
			@Override
			public void handleShareInfo(ShareInfo shareInfo) {
				// Same as shareToOther, except that the title rather than the text goes with the
				// image.
				if (shareInfo.getShareUrl() == null) {
					shareText(activity, shareInfo.getText(), packageName, className);
				} else {
					shareUrls.add(shareInfo.getShareUrl());
					IntentUtils.shareFile(activity, "image/*", shareInfo.getTitle(), 
							Uri.fromFile(DataStore.getInstance().getImageFile(shareInfo.getShareUrl())), 
							packageName, className);
				}
			}
		}.execute(new ShareChannel[]{ShareChannel.OTHER});
	}

	public static void shareText(Context context, String text, String packageName, String className) {
		IntentUtils.shareText(context, "text/*", text, packageName, className);
	}
	
	public final void clearShareCache() {
		// Empty URLs are skipped, and the per-URL lock is released in finally even if removal
		// throws. The set itself is not cleared, so a second call visits the same URLs again.
		for (String url : shareUrls) {
			ImageCache cache = ImageManager.getCache();
			if (!Util.Text.isEmpty(url)) {
				// recycle the shared image and drop it from memory and disk
				cache.lock(url);
				try {
					Bitmap bitmap = cache.memoryCache.get(url);
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
					cache.memoryCache.remove(url);
					cache.diskCache.delete(url);
				} finally {
					cache.unlock(url);
				}
			}
		}
	}
	
	/**
	 * Setting the info ahead of time makes getShareInfo return it without calling the provider.
	 */
	public final void setShareInfo(ShareInfo shareInfo) {
		this.shareInfo = shareInfo;
	}

	/**
	 * Loads the info with no dialog or toast and passes the result, possibly null, to
	 * onShareInfoReady, which does nothing unless a subclass overrides it.
	 */
	public static final class SilentShareInfoTask extends AsyncTask {
		private ShareAgent agent;
		private FbActivity activity;

		public SilentShareInfoTask(final ShareAgent shareAgent, FbActivity activity) {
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
}
