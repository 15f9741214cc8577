/*
 * Builds a full-width dialog anchored at the bottom, with one TextView row per user menu item of
 * the card. A row click dismisses the dialog, hands the item and the card to a MenuItemRouter for
 * navigation, and then records the click for tracking. The cancel row only dismisses.
 */
package com.vallenix.android.module.home.tiku;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.module.home.menu.MenuInfo;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.uni.R;

import unnamed.MenuItemRouter;

/**
 * The "more" menu of the question-bank home: the card's user menu (history, wrong, collected and
 * noted questions, report, ...). The card comes in the arguments under its class name.
 */
public class HomeMoreMenuFragment extends FbDialogFragment {

    private final MenuItemRouter menuItemRouter = new MenuItemRouter();

    @Override
    protected Dialog createDialog(Bundle state) {
        // getArguments is dereferenced directly, so arguments must be set. If no card is stored
        // under the key, or it has no menuInfo, the dialog shows only the cancel row.
        Card card = getArguments().getParcelable(Card.class.getName());
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_more_menu_dialog, null);
        LinearLayout container = view.findViewById(R.id.menu_container);
        if (card != null && card.menuInfo != null) {
            for (MenuInfo.MenuItem menuItem : card.menuInfo.users) {
                TextView itemView = (TextView) LayoutInflater.from(getActivity())
                        .inflate(R.layout.home_more_menu_item, container, false);
                itemView.setText(menuItem.name);
                itemView.setOnClickListener(v -> onMenuClick(card, menuItem));
                container.addView(itemView);
            }
        }
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        dialog.setContentView(view);
        // Gravity and layout are set after setContentView so the sheet sits at the bottom and
        // spans the width, while its height follows the rows.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private void onMenuClick(Card card, MenuInfo.MenuItem menuItem) {
        // Dismisses first, then routes, then tracks; card and menuItem are captured by the row's
        // lambda, so they are still available after the dismissal.
        dismiss();
        menuItemRouter.handleUserMenuClick(getFbActivity(), menuItem, card);
        menuItemRouter.trackMenuClick(card, menuItem, true);
    }
}
