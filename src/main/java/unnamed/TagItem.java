/*
 * Shows an array of id-name tags in a flow layout, and returns null when there are none.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.question.common.view.TagFlowLayout;
import com.vallenix.android.ui.FlowLayout;

public class TagItem extends ContentItem {
    Context context;
    IdName[] idNames;
    FlowLayout.ItemClickDelegate<IdName> delegate;

    public TagItem(Context context, IdName[] idNames, FlowLayout.ItemClickDelegate<IdName> delegate) {
        this.context = context;
        this.idNames = idNames;
        this.delegate = delegate;
    }

    @Override
    public View createView() {
        if (CollectionUtils2.isEmpty(idNames)) {
            return null;
        }
        // The second argument is true only when a click delegate exists; the delegate is also
        // passed on as given.
        TagFlowLayout tagFlowLayout = new TagFlowLayout(context, delegate != null);
        // 15 dp, converted to pixels for the current density.
        tagFlowLayout.setHorizontalSpacing(DensityUtils2.dp2px(15.0F));
        tagFlowLayout.setDelegate(delegate);
        tagFlowLayout.setItems(idNames);
        return tagFlowLayout;
    }
}
