/*
 * Wires the five views of one address row into an AddressListAdapter.AddressItemViewHolder and
 * later releases them. ButterKnife.bind in the holder's constructor locates this class by its name
 * and runs its constructor, which looks each view up by id inside the inflated row; unbind drops
 * those references again.
 */
package com.vallenix.android.module.address.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.address.R;

import butterknife.internal.Utils;

public class AddressListAdapter$AddressItemViewHolder_ViewBinding implements Unbinder {
   private AddressListAdapter.AddressItemViewHolder target;

   /**
    * Each lookup throws if the id is missing from source or the view has another type, so the row
    * layout must contain all five ids.
    */
   public AddressListAdapter$AddressItemViewHolder_ViewBinding(AddressListAdapter.AddressItemViewHolder target, View source) {
      this.target = target;
      target.selectView = Utils.findRequiredViewAsType(source, R.id.address_select_icon, "field 'selectView'", ImageView.class);
      target.nameView = Utils.findRequiredViewAsType(source, R.id.address_name, "field 'nameView'", TextView.class);
      target.phoneView = Utils.findRequiredViewAsType(source, R.id.address_phone, "field 'phoneView'", TextView.class);
      target.addressView = Utils.findRequiredViewAsType(source, R.id.address_detail, "field 'addressView'", TextView.class);
      target.actionImageView = Utils.findRequiredViewAsType(source, R.id.address_action_icon, "field 'actionImageView'", ImageView.class);
   }

   public void unbind() {
      AddressListAdapter.AddressItemViewHolder target = this.target;
      // A second unbind call fails here, because the first one already cleared target.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.selectView = null;
         target.nameView = null;
         target.phoneView = null;
         target.addressView = null;
         target.actionImageView = null;
      }
   }
}
