package com.vallenix.android.zhaojiao.common.user;

import com.vallenix.android.common.data.BaseData;

/**
 * A school section of the full user configuration (UserConfigAll.schoolSections); nothing reads
 * its fields.
 */
public class TargetSchool extends BaseData {
}
