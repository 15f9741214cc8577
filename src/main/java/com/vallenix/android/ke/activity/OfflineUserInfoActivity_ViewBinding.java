/*
 * Butter Knife binding for OfflineUserInfoActivity: it finds each form view by id in the inflated
 * layout, assigns it to the matching field, and nulls those fields on unbind. nationList and the
 * request parameters are not touched here.
 */
package com.vallenix.android.ke.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.ke.R;
import com.vallenix.android.ke.ui.NationSpinner;

import butterknife.internal.Utils;

public class OfflineUserInfoActivity_ViewBinding implements Unbinder {
  private OfflineUserInfoActivity target;

  /**
   * findRequiredViewAsType fails when an id is missing from source or has the wrong type; the
   * quoted string names the field in that error.
   */
  public OfflineUserInfoActivity_ViewBinding(OfflineUserInfoActivity target, View source) {
    this.target = target;

    target.submitView = Utils.findRequiredViewAsType(source, R.id.submit_view, "field 'submitView'", TextView.class);
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.pay_user_name, "field 'userNameView'", EditText.class);
    target.genderGroupView = Utils.findRequiredViewAsType(source, R.id.pay_user_gender, "field 'genderGroupView'", RadioGroup.class);
    target.genderMaleView = Utils.findRequiredViewAsType(source, R.id.pay_user_gender_male, "field 'genderMaleView'", RadioButton.class);
    target.genderFemaleView = Utils.findRequiredViewAsType(source, R.id.pay_user_gender_female, "field 'genderFemaleView'", RadioButton.class);
    target.nationSpinner = Utils.findRequiredViewAsType(source, R.id.pay_user_nation, "field 'nationSpinner'", NationSpinner.class);
    target.userPhoneView = Utils.findRequiredViewAsType(source, R.id.pay_user_phone, "field 'userPhoneView'", EditText.class);
    target.tickerContainer = Utils.findRequiredViewAsType(source, R.id.pay_user_ticket_contianer, "field 'tickerContainer'", ViewGroup.class);
    target.ticketView = Utils.findRequiredViewAsType(source, R.id.pay_user_ticket, "field 'ticketView'", EditText.class);
    target.idNumberView = Utils.findRequiredViewAsType(source, R.id.pay_user_id_number, "field 'idNumberView'", EditText.class);
  }

  @Override
  public void unbind() {
    OfflineUserInfoActivity target = this.target;
    // Clearing target first means a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.submitView = null;
    target.userNameView = null;
    target.genderGroupView = null;
    target.genderMaleView = null;
    target.genderFemaleView = null;
    target.nationSpinner = null;
    target.userPhoneView = null;
    target.tickerContainer = null;
    target.ticketView = null;
    target.idNumberView = null;
  }
}
