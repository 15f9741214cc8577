// Stands in for Cling's org.fourthline.cling.support.model.item.VideoItem: a DIDL-Lite object.item.videoItem.
package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.Res;

/**
 * Extends DIDLObject directly in this stub, whereas Cling's VideoItem extends Item.
 */
public class VideoItem extends DIDLObject {

    public VideoItem(String id, String parentID, String title, String creator, Res... resource) {
        super(id, parentID, title, creator, new DIDLObject.Class("object.item.videoItem"), resource);
    }
}
