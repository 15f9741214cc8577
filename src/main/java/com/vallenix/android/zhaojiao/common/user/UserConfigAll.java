/*
 * Aggregate of the user's target settings together with lists of banner, school, subject and
 * exam-direction entries, all held as public fields.
 */
package com.vallenix.android.zhaojiao.common.user;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * 全量配置
 */
public class UserConfigAll extends BaseData {
    public UserTargetConfig userInfoPro;

    public List<BannerConfig> bannerTikuInfos;

    public List<TargetSchool> schoolSections;

    public List<TargetSubject> subjectExts;

    public List<TargetType> examDirections;
}
