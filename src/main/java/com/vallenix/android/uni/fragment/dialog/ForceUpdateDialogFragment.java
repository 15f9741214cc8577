/*
 * Configures the base alert with update-prompt strings, a positive button label, no negative
 * label, and reports itself as not cancelable.
 */
package com.vallenix.android.uni.fragment.dialog;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;

public class ForceUpdateDialogFragment extends AlertDialogFragment
{
  @Override
  protected final String getTitle()
  {
    return getString(R.string.need_update_dialog_title);
  }
  
  @Override
  protected final String getMessage()
  {
    return getString(R.string.need_update_dialog_message);
  }
  
  @Override
  protected final String getPositiveButtonLabel()
  {
    return getString(R.string.need_update_dialog_ok);
  }
  
  @Override
  protected final String getNegativeButtonLabel()
  {
    // Null means no negative button label is supplied.
    return null;
  }
  
  @Override
  public final boolean isCancelable()
  {
    return false;
  }
}
