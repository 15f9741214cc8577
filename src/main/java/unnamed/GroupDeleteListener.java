/*
 * Callback that receives a RelationGroup when that group is to be deleted.
 */
package unnamed;

import com.vallenix.android.im.relation.group.RelationGroup;

public interface GroupDeleteListener {
    void onGroupDelete(RelationGroup group);
}
