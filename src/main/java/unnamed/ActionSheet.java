package unnamed;

import android.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of actions offered from the bottom of the screen, with a cancel button; the chosen
 * position goes to the item listener, with the sheet so it can be closed.
 */
public class ActionSheet {
    private final List<String> items = new ArrayList<>();
    private String cancelText;
    private ItemClickListener itemClickListener;

    public interface ActionSheetListener {
        void dismiss();
    }

    public interface ItemClickListener {
        void onItemClick(int position, ActionSheetListener sheet);
    }

    public ActionSheet addItem(String item) {
        items.add(item);
        return this;
    }

    public ActionSheet setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ActionSheet setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public void show(View anchor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(anchor.getContext())
                .setItems(items.toArray(new String[0]), (dialog, which) -> {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(which, dialog::dismiss);
                    }
                    dialog.dismiss();
                });
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, null);
        }
        builder.show();
    }
}
