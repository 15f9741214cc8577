/*
 * Handles broadcasts from the push service library. Replies to bind, set-tags and list-tags
 * requests arrive under the RECEIVE action with a "method" extra, and notification taps arrive
 * under the CLICK action. A successful bind yields a push key built from the channel and user ids.
 * That key is uploaded through SendPushKeyApi and written to the preference store only after the
 * upload succeeds. A failed set-tags reply triggers a new set-tags request for the current course
 * set prefix. A notification tap that carries a message id opens the message detail screen stacked
 * above the home screen.
 */
package com.vallenix.android.kyzz.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.SdkUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.UniApplication;
import com.vallenix.android.kyzz.activity.profile.MessageDetailActivity;
import com.vallenix.android.kyzz.api.SendPushKeyApi;
import com.vallenix.android.kyzz.data.UserMessage;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.util.UniUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {
    /**
     * Key in the notification's custom-content JSON that holds the message id; a tap whose JSON
     * lacks this key is ignored.
     */
    private static final String KEY_MESSAGE_ID = "mId";

    @Override
    public void onReceive(Context context, Intent intent) {
        L.d(this, "on receive" + intent.getAction());

        if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {

            String method = intent
                    .getStringExtra("method");
            if (method.equals("method_bind")) {
                // When the reply has no errcode extra, the default of 0 counts as success, so only
                // the content check below decides.
                int errorCode = intent.getIntExtra("errcode",
                        0);
                if (errorCode == 0 && intent.getByteArrayExtra("content") != null) {
                    // The content bytes hold JSON whose response_params object carries channel_id
                    // and user_id; if either is missing, the parse throws and is only logged, so
                    // no key is sent.
                    String content = new String(intent
                                           .getByteArrayExtra("content"));
                    try {
                        JSONObject jsonContent = new JSONObject(content);
                        JSONObject params = jsonContent
                                           .getJSONObject("response_params");
                        final String channelId = params.getString("channel_id");
                        final String userId = params.getString("user_id");
                        String bdPushKey = UniUtils.getBdPushKey(channelId, userId);
                        sendBdPushKeyIfNeeded(bdPushKey);
                    } catch (Exception e) {
                        L.e(this, e);
                    }

                }

            } else if (method.equals("method_set_tags")) {
                String content = new String(intent
                        .getByteArrayExtra("content"));
                try {
                    JSONObject jsonContent = new JSONObject(content);
                    JSONObject params = jsonContent
                            .getJSONObject("response_params");
                    int successCount = params.getInt("success_amount");
                    L.d("message", "SET TAGS SUCCESS");
                    L.d("message", "success_amount: " + successCount);

                    JSONArray details = params.getJSONArray("details");
                    L.d("message", "details.length: " + details.length());

                    boolean isSetTagsFailed = false;
                    for (int i = 0; i < details.length(); ++i) {
                        JSONObject detail = details.getJSONObject(i);
                        if (detail.getInt("result") != 0) {
                            isSetTagsFailed = true;
                        }
                        L.d("message", "detail[" + i + "]: " + detail.getString("tag")
                                + " result: " + detail.getInt("result"));
                    }

                    // A nonzero result in any one detail marks the whole reply as failed. The
                    // retry sends a single tag, the course set prefix from AppConfig, not the tags
                    // named in the reply.
                    if (isSetTagsFailed) {
                        Context appContext = UniApplication.getInstance().getApplicationContext();
                        List<String> tags = new LinkedList<String>();
                        tags.add(AppConfig.getInstance().getCourseSet().getPrefix());
                        PushManager.setTags(appContext, tags);
                    }

                } catch (Exception e) {
                }

            } else if (method.equals("method_listtags")) {
                // List-tags replies are only logged; nothing is stored or retried.
                String content = new String(intent
                        .getByteArrayExtra("content"));
                try {
                    JSONObject jsonContent = new JSONObject(content);
                    JSONObject params = jsonContent
                            .getJSONObject("response_params");
                    int successCount = params.getInt("success_amount");
                    L.d("message", "LIST TAGS SUCCESS");
                    L.d("message", "success_amount: " + successCount);

                    JSONArray details = params.getJSONArray("details");
                    L.d("message", "details.length: " + details.length());
                    for (int i = 0; i < details.length(); ++i) {
                        JSONObject detail = details.getJSONObject(i);
                        L.d("message", "detail[" + i + "]: " + detail.getString("tag"));
                    }
                } catch (Exception e) {
                }

            }

        } else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {
            L.d(this, "intent is" + intent.toUri(0));
            String jsonExtra = intent.getStringExtra("extra_extra_custom_content");
            L.d(this, "json extra " + jsonExtra);
            if (TextUtils.isEmpty(jsonExtra)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonExtra);
                if (!jsonObject.has(KEY_MESSAGE_ID)) {
                    return;
                }
                // Only the id is set on the message; the detail screen receives this partial
                // message serialized as JSON under "notify.message".
                UserMessage msg = new UserMessage();
                msg.setId(jsonObject.getInt(KEY_MESSAGE_ID));

                // The home screen is started first so the detail screen sits above it in the same
                // task. NEW_TASK is needed because a receiver's context is not an activity.
                Intent homeIntent = new Intent(context, ActivityUtils.getHomeActivityClass());
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Intent msgIntent = new Intent(context, MessageDetailActivity.class);
                msgIntent.putExtra("notify.message", JsonMapper.writeValue(msg));

                // Before Jelly Bean each activity is started by its own call, with NEW_TASK set on
                // both. On later versions startActivities launches both as one stack, with home at
                // the bottom.
                if (SdkUtils.isSystemVersionOlderThanJellyBean()) {
                    context.startActivity(homeIntent);
                    msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(msgIntent);
                } else {
                    Intent[] intents = new Intent[]{homeIntent, msgIntent};
                    context.startActivities(intents);
                }
            } catch (JSONException e) {
                L.e(this, e);
            }
        }
    }

    /**
     * Uploads the key only when nothing is stored or the stored key differs. The stored value
     * changes only in onSuccess, so a failed upload keeps the old key and the next bind tries
     * again. Example: stored "a" and new "a" makes no call; stored "a" and new "b" makes a call
     * and then stores "b".
     */
    private void sendBdPushKeyIfNeeded(final String bdPushKey) {
        String pushKeyStored = DataSource.getInstance().getPrefStore().getBdPushKey();
        String pushKeyNew = bdPushKey;
        if (TextUtils.isEmpty(pushKeyStored) || !pushKeyStored.equals(pushKeyNew)) {
            new SendPushKeyApi(pushKeyNew) {

                @Override
                protected void onSuccess(String result) {
                    super.onSuccess(result);
                    DataSource.getInstance().getPrefStore().setBdPushKey(bdPushKey);
                }
            }.call(null);
        }
    }
}
