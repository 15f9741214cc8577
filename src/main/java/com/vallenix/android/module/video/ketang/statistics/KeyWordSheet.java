/*
 * Wraps a single keywordsSvg string from the statistics result, exposed read-only.
 */
package com.vallenix.android.module.video.ketang.statistics;

import com.vallenix.android.common.data.BaseData;

public class KeyWordSheet extends BaseData {
  private String keywordsSvg;

  public String getKeywordsSvg() {
    return this.keywordsSvg;
  }
}
