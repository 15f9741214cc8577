/*
 * Static helpers for a group-buy feature: countdown text with colored numbers, a share dialog that
 * reports the channel on success, saving and loading a paper-type choice as JSON in preferences,
 * router navigation, and playback of an SVGA animation from a URL. The methods share no state.
 * formatCountdown builds its text through appendSpanned, and showShareDialog gets each channel's
 * content from buildShareInfo.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.kaoyan.groupbuy.home.PaperTypeData;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class GroupBuyHelper {

    /**
     * Negative remaining time is clamped to zero, so an ended event shows all zeros. Whole days
     * come first, then the remaining hours, minutes and seconds, each padded to two digits. For
     * example, 90061000 ms left gives 1 day, 1 hour, 1 minute and 1 second, shown as 01, 01, 01,
     * 01.
     */
    public static SpannableStringBuilder formatCountdown(long now, long endTime) {
        long time = endTime - now;
        time = Math.max(time, 0);
        long hour = (time % 86400000L) / 3600000L;
        long minute = ((time % 86400000L) % 3600000L) / 60000L;
        long second = (((time % 86400000L) % 3600000L) % 60000L) / 1000L;

        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendSpanned(sb, "距离活动结束还有");
        long days = time / 86400000L;
        // Each number gets its own ForegroundColorSpan in this ARGB color; the unit labels keep
        // the default color.
        int color = 0xFFFF5202;
        appendSpanned(sb, (days <= 9 ? "0" : "") + days, new ForegroundColorSpan(color));
        appendSpanned(sb, "天");
        appendSpanned(sb, (hour <= 9 ? "0" : "") + hour, new ForegroundColorSpan(color));
        appendSpanned(sb, "时");
        appendSpanned(sb, (minute <= 9 ? "0" : "") + minute, new ForegroundColorSpan(color));
        appendSpanned(sb, "分");
        appendSpanned(sb, (second <= 9 ? "0" : "") + second, new ForegroundColorSpan(color));
        appendSpanned(sb, "秒");

        return sb;
    }

    /**
     * Null text becomes one space, so the span range is never empty. Each span covers only the
     * newly appended characters and is exclusive at both ends, so text appended later does not
     * take on the style. A null or empty spans array appends plain text.
     */
    public static void appendSpanned(SpannableStringBuilder sb, String text, Object... spans) {
        if (text == null) {
            text = " ";
        }
        int length = sb.length();
        int spanLength = text.length();
        sb.append(text);

        for (int i = 0; null != spans && i < spans.length; ++i) {
            sb.setSpan(spans[i], length, length + spanLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Does nothing when the URL is empty. Offers channels 0 and 1. Share content is built by
     * buildShareInfo for the chosen channel type.
     */
    public static void showShareDialog(final Activity activity, final DialogManager dialogManager,
            String shareUrl, String imageUrl, Callback2<Integer, Boolean> successCallback, boolean isGroup) {

        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }
        Callback2<Integer, ShareChannel.ShareInfoSource> sharePackCallback = (Integer type) -> {
            return GroupBuyHelper.buildShareInfo(shareUrl, imageUrl, type);
        };
        int[] channels = new int[] {0, 1};
        new ShareDialog(activity, dialogManager, sharePackCallback, channels) {
            @Override
            public ShareChannel.ShareCallback createCallback(final int shareChannel) {
                // Wraps the dialog's default callback so its own success handling runs first, then
                // successCallback receives the channel.
                return new ForwardingShareCallback(super.createCallback(shareChannel)) {
                    @Override
                    public void onSuccess(ShareInfo shareInfo) {
                        super.onSuccess(shareInfo);
                        if (successCallback != null) {
                            successCallback.apply(shareChannel);
                        }
                    }
                };
            }
        }.show2(false);
    }

    /**
     * Title and description are fixed. The plain-text form is the description followed directly by
     * the URL, with no separator.
     */
    private static ShareChannel.ShareInfoSource buildShareInfo(String url, String imageUrl, Integer type) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle("考研政治+英语最新四年纸质真题免费领！");
        shareInfo.setDescription("3人成团免费领真题，包邮到家，抢完为止>>>");
        shareInfo.setJumpUrl(url);
        shareInfo.setThumbUrl(imageUrl);
        shareInfo.setText(shareInfo.getDescription() + shareInfo.getJumpUrl());
        return ShareChannels.createSource(shareInfo, type);
    }

    /**
     * Uses the same preference file and key that loadTestPaper reads, so the two must be changed
     * together.
     */
    public static void saveTestPaper(PaperTypeData testPaperCourse) {
        PreferenceUtils.putValue("com.vallenix.android.yingyu.constant.pref", "yingyu.group.buy.test.paper.course.id",
                JsonUtils3.toJson(testPaperCourse));
    }

    /**
     * Reads back the JSON that saveTestPaper stored.
     */
    public static PaperTypeData loadTestPaper() {
        return JsonUtils3.fromJson(PreferenceUtils.getValue("com.vallenix.android.yingyu.constant.pref",
                "yingyu.group.buy.test.paper.course.id", ""), PaperTypeData.class);
    }

    /**
     * The route path is built from coursePrefix. productId is sent under the param name courseId,
     * and requestCode lets the caller receive a result.
     */
    public static void openShippingAddress(Context context, String coursePrefix, int activityId,
            int productId, String paperTitle, int requestCode) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/" + coursePrefix + "/group/shipping/address")
                .putParam("activityId", activityId)
                .putParam("courseId", productId)
                .putParam("paperTitle", paperTitle)
                .setRequestCode(requestCode)
                .build();
        Router.getInstance().open(context, request);
    }

    /**
     * An empty URL returns false. URLs starting with http (which includes https) open the browser
     * route with the URL as a parameter. Anything else is opened directly as a route, and the
     * router's result is returned.
     */
    public static boolean openUrl(Context context, String url) {
        if (CollectionUtils2.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("http")) {
            final RouteRequest request = new RouteRequest.Builder()
                    .setUrl("/browser")
                    .putParam("url", url)
                    .build();
            return Router.getInstance().open(context, request);
        } else {
            return Router.getInstance().open(context, url);
        }
    }

    /**
     * Parses asynchronously. A parse error is ignored and the view stays unchanged. On success the
     * loop count is 0 when looping is requested and 1 otherwise, and setClearsAfterStop(false)
     * keeps the drawable on the view after playback stops.
     */
    public static void playSvga(final SVGAImageView svga, String url, boolean loopAnim) {
        SVGAParser svgaLoader = new SVGAParser(svga.getContext());
        svgaLoader.parse(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onError() {

            }

            @Override
            public void onComplete(SVGAVideoEntity item) {
                SVGADrawable drawable = new SVGADrawable(item);
                svga.setLoops(loopAnim ? 0 : 1);
                svga.setClearsAfterStop(false);
                svga.setImageDrawable(drawable);
                svga.startAnimation();
            }
        });
    }

}
