/*
 * Shows a list of addresses as selectable rows, each with a name, phone, full address and an edit
 * icon, and reports which one the user picked. setAddresses hands the list to the adapter. Each
 * row's holder is built with the adapter and the edit listener, and a tap on a row calls back into
 * setSelectedPosition, which rebinds the old and new rows so only one shows the selected icon.
 * getSelectedAddress reads the current choice, and the edit icon passes the row's address to
 * EditAddressListener.
 */
package com.vallenix.android.module.address.dialog;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.address.R;
import com.vallenix.android.module.address.data.Address;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.DimenUtils;
import unnamed.RoundedBackgroundSpan;

public class AddressListAdapter extends RecyclerView.Adapter {

    /**
     * Index into addresses of the chosen row; -1 means nothing is chosen. setAddresses does not
     * reset it, so after a new list it points at the same index in that list.
     */
    private int selectedPosition = -1;
    private List<Address> addresses;
    private EditAddressListener editListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAddressItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAddressItem((AddressItemViewHolder)holder, position);
    }

    public AddressItemViewHolder createAddressItemViewHolder(ViewGroup parent, int viewType) {
        return new AddressItemViewHolder(parent, this, editListener);
    }

    /**
     * Each holder captures the listener when it is created. It must therefore be set before the
     * list creates its rows, because holders made earlier keep the old listener.
     */
    public AddressListAdapter setEditListener(EditAddressListener editListener) {
        this.editListener = editListener;
        return this;
    }

    public void bindAddressItem(AddressItemViewHolder holder, int position) {
        // The holder compares its own layout position with selectedPosition to decide which icon
        // to show.
        holder.bind(addresses.get(position), selectedPosition);
    }

    @Override
    public int getItemCount() {
        return addresses == null ? 0 : addresses.size();
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    public Address getSelectedAddress() {
        // Returns null when nothing is selected or the index lies past the end of the current
        // list, for example index 4 with a three-item list.
        return selectedPosition >= 0 && selectedPosition < getItemCount() ? addresses.get(selectedPosition) : null;
    }

    /**
     * Example: with row 2 selected, a tap on row 5 sets the index to 5 and rebinds rows 2 and 5,
     * so row 2 shows the unselected icon and row 5 the selected one. Tapping row 5 again returns
     * early.
     */
    private void setSelectedPosition(int position) {
        if (position == selectedPosition) {
            return;
        }
        int oldSelectedPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(oldSelectedPosition);
        notifyItemChanged(position);
    }

    static class AddressItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.address_select_icon)
        ImageView selectView;
        @BindView(R.id.address_name)
        TextView nameView;
        @BindView(R.id.address_phone)
        TextView phoneView;
        @BindView(R.id.address_detail)
        TextView addressView;
        @BindView(R.id.address_action_icon)
        ImageView actionImageView;
        private Address address;

        public AddressItemViewHolder(ViewGroup parent, AddressListAdapter adapter, EditAddressListener editListener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.address_select_item, parent, false));
            ButterKnife.bind(this, itemView);
            // getLayoutPosition is read at click time, so the tap selects the row's current
            // position.
            itemView.setOnClickListener(v -> onItemClick(adapter, v));
            actionImageView.setOnClickListener(v -> onActionClick(editListener, v));
        }

        private void onItemClick(AddressListAdapter adapter, View v) {
            adapter.setSelectedPosition(getLayoutPosition());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void onActionClick(EditAddressListener listener, View v) {
            if (listener != null) {
                listener.onEditAddress(address);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
        /**
         * With a null item only the stored address is cleared; the views are not updated.
         */
        public void bind(Address item, long selectedPosition) {
            this.address = item;
            if (item == null) {
                return;
            }
            nameView.setText(item.getName());
            phoneView.setText(item.getPhone());
            addressView.setText(buildAddressText(item));
            actionImageView.setVisibility(View.VISIBLE);
            actionImageView.setImageResource(R.drawable.address_edit);
            if (getLayoutPosition() == selectedPosition) {
                selectView.setImageResource(R.drawable.address_selected);
            } else {
                selectView.setImageResource(R.drawable.address_unselected);
            }
        }

        private CharSequence buildAddressText(Address item) {
            // Default addresses get a two-character label and a space in front of the text. The
            // span covers indices 0 to 2, which is that label only, and uses a
            // RoundedBackgroundSpan built from two colors and a 4dp size.
            if (item.isDefaultAddress()) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder("默认 " + item.getFullyAddress());
                stringBuilder.setSpan(
                        new RoundedBackgroundSpan(0xFFE5F1FF, 0xFF3C7CFC,
                                DimenUtils.dp2px(4)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return stringBuilder;
            } else {
                return item.getFullyAddress();
            }
        }
    }

    public interface EditAddressListener {
        void onEditAddress(Address address);
    }
}
