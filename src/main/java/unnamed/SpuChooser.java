/*
 * Observes the guide's content until it carries a chosen product, then stops observing and hands
 * that detail to the callback. Before that, the first content without a chosen product starts a
 * chain of list dialogs, one per label group in order, and collects one picked value from each
 * group. After the last group, the picks go to the view model, whose later content is expected to
 * carry the chosen product.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.salecenter.data.ContentSPUDetail;
import com.vallenix.android.business.salecenter.data.SPULabel;
import com.vallenix.android.business.salecenter.data.SPULabelGroup;
import com.vallenix.android.business.salecenter.data.SaleContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Settles which product of a sale guide the user buys: loads the guide's content, and when it has
 * no chosen product yet asks one value of each label group in turn and sends the choice; the
 * detail with its chosen product goes to the callback, once.
 */
public class SpuChooser {
    private final Activity activity;
    private final ValueConsumer<ContentSPUDetail> onChosen;
    /**
     * Set once the label dialogs start, so later updates that still lack a chosen product do not
     * open a second chain.
     */
    private boolean labelsAsked;

    public SpuChooser(Activity activity, DialogManager dialogManager, String bizName,
                      ValueConsumer<ContentSPUDetail> onChosen) {
        this.activity = activity;
        this.onChosen = onChosen;
    }

    public void choose(SaleGuideViewModel viewModel, SalesDelegate salesDelegate, LifecycleOwner owner) {
        LiveData<SaleContent> contentData = viewModel.getContentData(false);
        contentData.observe(owner, new Observer<SaleContent>() {
            @Override
            public void onChanged(SaleContent content) {
                if (content == null || content.getContentSPUDetail() == null) {
                    return;
                }
                ContentSPUDetail detail = content.getContentSPUDetail();
                if (detail.getChosenContent() != null) {
                    // The observer is removed before the callback, so later updates cannot fire
                    // the callback again.
                    contentData.removeObserver(this);
                    onChosen.accept(detail);
                } else if (!labelsAsked) {
                    labelsAsked = true;
                    askLabels(viewModel, detail.getLabels(), 0, new ArrayList<>());
                }
            }
        });
    }

    private void askLabels(SaleGuideViewModel viewModel, List<SPULabelGroup> groups, int index,
                           List<SPULabel> chosen) {
        // Null groups, or an index past the last group, send the picks gathered so far. Null
        // groups send an empty list at once.
        if (groups == null || index >= groups.size()) {
            viewModel.chooseLabels(chosen);
            return;
        }
        List<SPULabel> values = groups.get(index).getLabelValues();
        String[] titles = new String[values.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = values.get(i).getLabelValue();
        }
        new AlertDialog.Builder(activity)
                .setTitle(groups.get(index).getLabelTitle())
                .setItems(titles, (dialog, which) -> {
                    // Take two groups with two and three values: picking the second value, then
                    // the first, sends [second of group 0, first of group 1]. A dialog dismissed
                    // without a pick sends nothing.
                    chosen.add(values.get(which));
                    askLabels(viewModel, groups, index + 1, chosen);
                })
                .show();
    }
}
