/*
 * Registers ChatActivity under the fixed path /kefu/chat with Integer.MAX_VALUE as its int value;
 * routeList returns a new one-entry list on each call.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.kefu.chat.ChatActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_kefu implements RouteProvider {
    
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> list = new ArrayList<RouteMeta>();
        
        // No placeholders, so only the exact path fits.
        list.add(new RouteMeta(
                "/kefu/chat",
                Integer.MAX_VALUE,
                ChatActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        return list;
    }
}
