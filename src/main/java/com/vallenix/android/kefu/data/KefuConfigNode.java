package com.vallenix.android.kefu.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * One node of the helpdesk menu tree: its item and the nodes under it (none for a leaf).
 */
public class KefuConfigNode extends BaseData {
    public KefuConfigItem value;
    public List<KefuConfigNode> children;
}
