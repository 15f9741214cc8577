/*
 * A share channel that does not share outward: it opens a complaint screen at "/complain/<id>",
 * passing bizId, payload, comment and title as route parameters.
 */
package unnamed;

import com.vallenix.android.module.share.R;
import com.vallenix.android.module.share.ShareInfo;

/**
 * 举报分享
 */

public class ComplainShare extends ShareChannel {

    private final long id;
    private final String bizId;
    private final String payload;
    private final String comment;
    private final String title;

    public ComplainShare(ShareInfoSource shareInfoSource, long id, String bizId) {
        // The short form leaves payload, comment and title null; they are still handed to
        // putParam.
        this(shareInfoSource, id, bizId, null, null, null);
    }

    public ComplainShare(ShareInfoSource shareInfoSource, long id, String bizId, String payload,
                         String comment, String title) {
        super(shareInfoSource);
        this.id = id;
        this.bizId = bizId;
        this.payload=payload;
        this.comment=comment;
        this.title=title;
    }

    @Override
    protected boolean isAvailable() {
        return true;
    }

    /**
     * Neither shareInfo nor shareCallback is used here, so the callback hears only what
     * ShareChannel reports before sendShare (onStatus, onInfoLoaded, onSharing). For example, id
     * 42 routes to "/complain/42".
     */
    @Override
    protected void sendShare(ShareInfo shareInfo, ShareCallback shareCallback) {
        RouteRequest routeRequest = new RouteRequest.Builder()
                .setUrl("/complain/" + String.valueOf(id))
                .putParam("bizId",bizId)
                .putParam("payload",payload)
                .putParam("comment",comment)
                .putParam("title",title)
                .setAnim(R.anim.view_in_bottom_up, R.anim.view_out_top_down).build();
        Router.getInstance().open(AppRuntime.getInstance().getApplication(), routeRequest);
    }
}
