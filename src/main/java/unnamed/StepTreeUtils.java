/*
 * Finds the last viewable leaf in a step tree, walking depth-first in list order so later matches
 * replace earlier ones.
 */
package unnamed;

import com.vallenix.android.module.kaoyan.sentence.study.data.LDStepTree;

import java.util.List;

public class StepTreeUtils {
    public static LDStepTree findLastViewableTree(List<LDStepTree> stepTreeList) {
        if(CollectionUtils2.isEmpty(stepTreeList)) {
            return null;
        }
        LDStepTree lastViewableTree = null;
        // Nodes with children are never returned themselves; [A (viewable leaf), B (children: C,
        // viewable)] yields C.
        for (LDStepTree stepTree : stepTreeList) {
            if (CollectionUtils2.isNotEmpty(stepTree.getChild())) {
                LDStepTree childTree = findLastViewableTree(stepTree.getChild());
                if (childTree != null) {
                    lastViewableTree = childTree;
                }
            } else if (stepTree.isCanView()) {
                lastViewableTree = stepTree;
            }
        }
        return lastViewableTree;
    }
}
