/*
 * Shows the optional extra block of a post, parsed from its extra-info string. bindPostExtra tries
 * the jingpinban layout first, then the studyRoom, checkIn and shuatiban layouts, and stops at the
 * first one that binds. Each binder parses a ClientExtra, checks its type string and payload,
 * inflates a ViewStub for the content if one is still in place, and sets a click that opens the
 * ClientExtra's jump url through Router. bindJingpinban hides all three views first, so a view
 * stays hidden unless a binder reaches the point of showing it.
 */
package unnamed;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.post.data.ClientExtra;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.ui.FbFlowLayout;
import com.vallenix.android.ui.RatingBar;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class PostExtraHelper {

    /**
     * 显示并绑定Post的补充信息视图
     *
     * @param post        帖子
     *
     * @param extraView   补充信息的容器View，
     *                    本bind函数会根据内容选择显示学习空间、打卡、刷题班等内容
     * @param jpbExtraView 精品班补充信息View
     * @param jpbLinkView 精品班跳转视图
     * @return true表示绑定和显示成功, false为绑定或显示失败
     */
    public static boolean bindPostExtra(final Post post, View extraView,
                                        final View jpbExtraView, final View jpbLinkView) {
        // The order matters. bindJingpinban always runs first and hides extraView along with its
        // own views, so the payload binders start from a hidden container. Each binder parses the
        // extra info again on its own.
        if (bindJingpinban(post, jpbExtraView, extraView, jpbLinkView)) {
            //精品班补充信息
            return true;
        }
        if (bindPayload(post, extraView, ClientExtra.StudyRoomPayload.class, "studyRoom")) {
            //学习空间补充信息
            return true;
        }
        if (bindPayload(post, extraView, ClientExtra.CampCheckInPayload.class, "checkIn")) {
            //打卡补充信息
            return true;
        }
        // shuatiban is the only payload type that logs an event when it is bound.
        if (bindPayload(post, extraView, ClientExtra.CampShuatibanPayload.class, "shuatiban")) {
            EventTracker.logEvent(40011731L);
            return true;
        }
        return false;
    }
    //获取附加信息的类型
    public static String getExtraType(Post post) {
        // Parsing can yield a null ClientExtra, and then the type is null, so callers must handle
        // a null result.
        ClientExtra clientExtra = ClientExtra.from(post.getExtraInfo());
        if (clientExtra == null) {
            return null;
        } else {
            return clientExtra.getType();
        }
    }

    /**
     * 绑定的主逻辑
     * @param post          需要绑定和显示的数据源
     * @param extraView     视图容器
     * @param payloadType   payload类型
     * @param clientExtraType    clientExtra的type
     * @param <T>           Payload的类型
     * @return 是否绑定成功
     */
    private static <T extends ClientExtra.BasePayload> boolean bindPayload(final Post post, final View extraView,
                                                                    final Class<T> payloadType, String clientExtraType) {
        //判空容错，确定出数据
        if (extraView == null) {
            // Without a container nothing can be bound, and no visibility is changed.
            return false;
        }
        // An empty extra-info string means the post has no extra, so the container is hidden.
        if (TextUtils.isEmpty(post.getExtraInfo())) {
            extraView.setVisibility(View.GONE);
            return false;
        }
        final ClientExtra clientExtra = ClientExtra.from(post.getExtraInfo());
        if (clientExtra == null) {
            extraView.setVisibility(View.GONE);
            return false;
        }
        // On a type mismatch the method returns without hiding, so the next binder in
        // bindPostExtra can still use the same container.
        if (!TextUtils.equals(clientExtra.getType(), clientExtraType)) {
            return false;
        }
        // The payload is parsed into the requested class. If it is missing for a matching type,
        // the container is hidden.
        T payload = clientExtra.getPayload(payloadType);
        if (payload == null) {
            extraView.setVisibility(View.GONE);
            return false;
        }

        //数据已经有效，进行绑定
        extraView.setVisibility(View.VISIBLE);
        View extra = extraView.findViewById(R.id.extra_content);
        // If the lookup returns a ViewStub, the stub is inflated and the inflated view is bound.
        // Otherwise the found view is bound as it is.
        if (extra instanceof ViewStub) {
            extra = ((ViewStub) extra).inflate();
        }
        if (extra == null) {
            return false;
        }
        // The icon falls back to a drawable chosen by type in getExtraIcon. The action label falls
        // back to "GO" when the payload's action title is empty. The click lambda captures this
        // bind's clientExtra and type.
        new ViewBinder(extra)
                .setImage(R.id.icon, payload.getIcon(), getExtraIcon(clientExtraType))
                .setText(R.id.extra_title, (CharSequence) payload.getTitle())
                .setText(R.id.extra_subtitle, (CharSequence) payload.getDesc())
                .setText(R.id.extra_go, TextUtils.isEmpty(payload.getActionTitle()) ? "GO" : (CharSequence) payload.getActionTitle())
                .setOnClickListener(R.id.extra_content, v -> openExtraAction(clientExtra, clientExtraType, v));
        return true;
    }

    //跳转到clientExtra中指定的url
    private static void openExtraAction(ClientExtra clientExtra, String clientExtraType, View view) {
        // Routes to the jump url of the whole ClientExtra, not of the payload. It then logs an
        // extra event only for shuatiban and reports the click to Sensors auto-tracking.
        Router.getInstance().open(view.getContext(), clientExtra.getJumpUrl());
        if (TextUtils.equals("shuatiban", clientExtraType)) {
            EventTracker.logEvent(40011732L);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // post类型绑定-精品班
    private static boolean bindJingpinban(final Post post, final View jpbExtraView, final View learnButton, final View jpbLinkView) {
        // The regular extra container comes in as learnButton. All three views are hidden before
        // any check, so every return before the content is shown leaves them hidden.
        hideViews(jpbExtraView, learnButton, jpbLinkView);
        if (post == null || jpbExtraView == null || learnButton == null) {
            return false;
        }
        final ClientExtra clientExtra = ClientExtra.from(post.getExtraInfo());
        // Only the exact type "jingpinban" binds here. Any other type falls through to the payload
        // binders in bindPostExtra.
        if (clientExtra == null || !"jingpinban".equals(clientExtra.getType())) {
            return false;
        }
        ClientExtra.JingpinbanPayload payload = clientExtra.getPayload(ClientExtra.JingpinbanPayload.class);
        if (payload == null) {
            return false;
        }

        // 精品班的标题、评分与标签
        jpbExtraView.setVisibility(View.VISIBLE);
        View extra = jpbExtraView.findViewById(R.id.jpb_extra_content);
        if (extra instanceof ViewStub) {
            extra = ((ViewStub) extra).inflate();
        }
        if (extra == null) {
            return false;
        }
        TextView titleView = extra.findViewById(R.id.jpb_extra_title);
        RatingBar ratingBar = extra.findViewById(R.id.jpb_extra_rating);
        FbFlowLayout flowLayout = extra.findViewById(R.id.jpb_extra_tags);
        titleView.setText(payload.getClassTitle());
        ratingBar.setScore(payload.getScore());
        // Old tag chips are removed first, so a reused view does not pile up chips from an earlier
        // post.
        flowLayout.removeAllViews();
        if (!CollectionUtils.isEmpty(payload.getTags())) {
            flowLayout.setVisibility(View.VISIBLE);
            for (String tag : payload.getTags()) {
                // Each tag becomes a pill with a 12.5dp radius and a fixed 25dp height. Half the
                // height equals the radius, so the ends are fully round. The pill also has 11dp
                // side padding and size-12 centred text.
                RoundCornerButton button = new RoundCornerButton(flowLayout.getContext())
                        .withBackgroundColor(0xFFF5F7FA)
                        .withRadius(DensityUtils2.dpToPx(12.5f));
                button.setPadding(DensityUtils2.dpToPx(11), 0, DensityUtils2.dpToPx(11), 0);
                button.setTextSize(12);
                button.setGravity(Gravity.CENTER);
                button.setTextColor(0xFF9FA6B4);
                button.setText(tag);
                flowLayout.addView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils2.dpToPx(25)));
            }
        } else {
            flowLayout.setVisibility(View.GONE);
        }

        // 精品班的文字
        if (jpbLinkView instanceof TextView) {
            //精品班加日志
            EventTracker.logEvent(10012737L);
            jpbLinkView.setVisibility(View.VISIBLE);
            ((TextView) jpbLinkView).setText(payload.getDesc());
            jpbLinkView.setOnClickListener(v -> openJingpinbanJump(clientExtra, v));
        }
        return true;
    }

    //精品班跳转
    private static void openJingpinbanJump(final ClientExtra clientExtra, final View v) {
        // The event is logged before routing, then the click is reported to Sensors.
        EventTracker.logEvent(10012736L);
        Router.getInstance().open(v.getContext(), clientExtra.getJumpUrl());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A null array or null entries are skipped, so callers can pass views that may be absent.
     */
    public static void hideViews(View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    //根据clientExtraType的不同返回不同icon
    private static int getExtraIcon(String clientExtraType) {
        // Only studyRoom and shuatiban have their own icons, and checkIn or any other type gets
        // the placeholder. The argument must be non-null because a switch on a null String throws.
        // bindPostExtra only passes literals.
        switch (clientExtraType){
            case "studyRoom":
                return R.drawable.moment_zixi_vod_icon;
            case "shuatiban":
                return R.drawable.moment_shuatiban_icon;
            default:
                return R.drawable.moment_place_holder;
        }
    }
}
