/*
 * Registers the messaging screens with the router as RouteMeta entries, built into a new list on
 * each routeList call. Most paths sit under /im, but the group-file download path and
 * /userQuickQuestion/{askId} do not.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_im implements RouteProvider {
  @Override
  public List<RouteMeta> routeList() {
    List<RouteMeta> list = new ArrayList<>();
    list.add(new RouteMeta("/im/search/subtype",Integer.MAX_VALUE,com.vallenix.android.im.search.subtype.SearchSubtypeActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/im/search/message",Integer.MAX_VALUE,com.vallenix.android.im.search.detail.SearchMessageActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/im/search/summary",Integer.MAX_VALUE,com.vallenix.android.im.search.home.SearchSummaryActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/download/group/file",Integer.MAX_VALUE,com.vallenix.android.im.group.file.download.DownloadGroupFileListActivity.class, RouteMeta.Type.ACTIVITY));
    // The member and profile paths share the /im/group/X/ shape yet name that segment differently,
    // {groupId} versus {identify}, and differ in their last literal, so /im/group/12/member fits
    // only the member entry.
    list.add(new RouteMeta("/im/group/{groupId}/member",Integer.MAX_VALUE,com.vallenix.android.im.group.memberlist.GroupMemberActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/im/group/{identify}/profile",Integer.MAX_VALUE,com.vallenix.android.im.group.profile.GroupProfileActivity.class, RouteMeta.Type.ACTIVITY));
    // Two separate paths, /im/friendGroupList and /im/conversation/list, open the same
    // FriendGroupListActivity, and both pass 1 rather than Integer.MAX_VALUE as the second
    // argument.
    list.add(new RouteMeta("/im/friendGroupList",1, com.vallenix.android.im.relation.FriendGroupListActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/im/conversation/list",1, com.vallenix.android.im.relation.FriendGroupListActivity.class, RouteMeta.Type.ACTIVITY));
    // /im/chat/{identify} has three segments and /im/quickAsk/chat/{identify} has four, so a
    // quick-ask chat path never fits the plain ChatActivity entry.
    list.add(new RouteMeta("/im/chat/{identify}",Integer.MAX_VALUE,com.vallenix.android.im.chat.ChatActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/im/video",Integer.MAX_VALUE,com.vallenix.android.im.chat.video.IMVideoActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/im/phrase/list",Integer.MAX_VALUE,com.vallenix.android.im.chat.phrase.list.PhraseListActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/im/phrase/edit",Integer.MAX_VALUE,com.vallenix.android.im.chat.phrase.edit.PhraseEditActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/im/image/preview",Integer.MAX_VALUE,com.vallenix.android.im.chat.image.ImagePreviewActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/im/viewLongText",Integer.MAX_VALUE,com.vallenix.android.im.chat.text.ViewLongTextActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/im/quickAsk/chat/{identify}",Integer.MAX_VALUE,com.vallenix.android.im.quick_ask.QuickAskChatActivity.class, RouteMeta.Type.ACTIVITY));
    // As with the quick-ask solution route in the question list, this path targets a class named
    // Router while still typed ACTIVITY.
    list.add(new RouteMeta("/userQuickQuestion/{askId}",Integer.MAX_VALUE,com.vallenix.android.im.quick_ask.QuickAskQuestionRouter.class, RouteMeta.Type.ACTIVITY));
    return list;
  }
}
