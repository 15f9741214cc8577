package com.vallenix.android.smallClass.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One applicant district of the small-class district list (ApplicantDistrictListApi); nothing
 * reads its fields.
 */
public class SmallClassApplicantDistrict extends BaseData {
}
