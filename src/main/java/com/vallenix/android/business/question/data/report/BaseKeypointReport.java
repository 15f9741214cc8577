package com.vallenix.android.business.question.data.report;

import com.vallenix.android.business.question.data.BaseKeypoint;

/**
 * 报告里的考点节点，子类带上各自的统计
 */
public abstract class BaseKeypointReport<K extends BaseKeypointReport<K>> extends BaseKeypoint<K> {
}
