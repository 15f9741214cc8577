package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A notification the server sends to the app's users.
 */
public class Notification extends BaseData {
}
