/*
 * Base for JSON data objects: writeJson serialises this instance, and isValid defaults to true.
 */
package com.vallenix.android.common.data;

import com.vallenix.android.network.IJsonable;

import unnamed.JsonUtils;

public class BaseData implements IJsonable {
  public String writeJson() {
    return JsonUtils.toJsonOrNull(this);
  }

  public boolean isValid() {
    return true;
  }
}
