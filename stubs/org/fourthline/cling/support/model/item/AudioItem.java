// Stands in for Cling's org.fourthline.cling.support.model.item.AudioItem: a DIDL-Lite object.item.audioItem.
package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.Res;

/**
 * Extends DIDLObject directly in this stub, whereas Cling's AudioItem extends Item.
 */
public class AudioItem extends DIDLObject {

    public AudioItem(String id, String parentID, String title, String creator, Res... resource) {
        super(id, parentID, title, creator, new DIDLObject.Class("object.item.audioItem"), resource);
    }
}
