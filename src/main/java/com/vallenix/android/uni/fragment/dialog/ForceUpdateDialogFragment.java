package com.vallenix.android.uni.fragment.dialog;

import com.vallenix.android.kyzz.R;

/**
 * Update prompt with only a positive button text and dismissal turned off. Texts are resolved from
 * resources on every call.
 */
public class ForceUpdateDialogFragment extends AlertDialogFragment
{
  @Override
  protected final String getDialogTitle()
  {
    return getString(R.string.need_update_dialog_title);
  }
  
  @Override
  protected final String getDialogMessage()
  {
    return getString(R.string.need_update_dialog_message);
  }
  
  @Override
  protected final String getPositiveButtonText()
  {
    return getString(R.string.need_update_dialog_ok);
  }
  
  @Override
  protected final String getNegativeButtonText()
  {
    return null;
  }
  
  @Override
  protected final boolean isDismissible()
  {
    return false;
  }
}
