// Stands in for Cling's org.fourthline.cling.support.model.item.ImageItem: a DIDL-Lite object.item.imageItem.
package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.Res;

/**
 * Extends DIDLObject directly in this stub, whereas Cling's ImageItem extends Item.
 */
public class ImageItem extends DIDLObject {

    public ImageItem(String id, String parentID, String title, String creator, Res... resource) {
        super(id, parentID, title, creator, new DIDLObject.Class("object.item.imageItem"), resource);
    }
}
