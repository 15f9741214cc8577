/*
 * Registers two jiakao keypoint screens with the router, both keyed by {tiCourseId} rather than
 * the {tiCourse} used in the question routes; only the list path begins with a literal /jiakao
 * segment.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_jiakao implements RouteProvider {
  @Override
  public List<RouteMeta> routeList() {
    List<RouteMeta> list = new ArrayList<>();
    //详情页
    list.add(new RouteMeta("/{tiCourseId}/keypoints/{keypointId}/items/{itemId}",Integer.MAX_VALUE,com.vallenix.android.jiakao.keypointdetail.JiakaoKeyPointDetailActivity.class, RouteMeta.Type.ACTIVITY));
    //单种类型知识点列表
    list.add(new RouteMeta("/jiakao/{tiCourseId}/keypoints/{keypointId}/items",Integer.MAX_VALUE,com.vallenix.android.jiakao.keypointitems.KeyPointItemsActivity.class, RouteMeta.Type.ACTIVITY));
    return list;
  }
}
