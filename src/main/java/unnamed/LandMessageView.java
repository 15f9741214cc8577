/*
 * Message view that differs from its base only by adding spacing around every item of the
 * inherited message list: 9 dp left, 6 dp right and 10 dp top. DimenUtils converts the spacing to
 * pixels.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.video.refact.webrtc.common.MessageBaseView;

public class LandMessageView extends MessageBaseView {
    public LandMessageView(Context context, long courseId, boolean allowSendMessage, MessageBaseView.ActionListener actionListener) {
        super(context, courseId, allowSendMessage, actionListener);
        this.msgRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left += DimenUtils.dpToPx(9);
                outRect.right += DimenUtils.dpToPx(6);
                outRect.top += DimenUtils.dpToPx(10);
            }
        });
    }
}
