/*
 * Shows a membership renewal dialog. setPosition and setMemberTypes must be called before the
 * button is tapped, because the click builds the analytics source and the pay route from them.
 * Tapping the root view dismisses the dialog. Tapping the knowMember button opens the member pay
 * screen and then dismisses. Each click is reported to the analytics helper after it is handled.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.vip.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class RenewalMemberDialog extends BaseDialog {


    private int position;
    private List<Integer> memberTypes;



    public RenewalMemberDialog(Context context, DialogManager dialogManager) {
        super(context, dialogManager, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_ebook_my_bag_renewal_member_dialog);
        // A click anywhere on the root view closes the dialog.
        findViewById(R.id.rootView).setOnClickListener(this::onCloseClick);
        findViewById(R.id.knowMember).setOnClickListener(this::onKnowMemberClick);
    }

    private void onCloseClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onKnowMemberClick(View v) {
        // With no member types, the source string uses 0 as the member type.
        int memberType = 0;
        if (CollectionUtils2.isNotEmpty(memberTypes)) {
            memberType = memberTypes.get(0);
        }

        // Example: member types [3] at position 2 give the source "ebook_viewpop_3_2".
        String source = "ebook_viewpop_".concat(String.valueOf(memberType)).concat("_").concat(String.valueOf(position));

        EBookRouter.openMemberPay(v.getContext(), memberTypes, source);
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }



    public void setPosition(int position) {
        this.position = position;
    }

    public void setMemberTypes(List<Integer> memberTypes) {
        this.memberTypes = memberTypes;
    }
}
