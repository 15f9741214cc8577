/*
 * Splits a keypoint report tree into groups of nodes whose capacity rose and groups whose capacity
 * fell, compared with the old capacity. exec picks the roots. In Gaozhong or Chuzhong
 * configurations it starts from the children of each top-level keypoint, and otherwise from the
 * top-level keypoints themselves. Each root's subtree is walked depth first in preorder, which
 * collects risers and fallers into one pair of lists per root. Only non-empty lists are kept. Call
 * exec once before the getters, because a second call appends the same groups again.
 */
package com.vallenix.android.kyzz.ui.report;

import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.data.ExerciseKeypointReport;

import java.util.ArrayList;
import java.util.List;

public class CapacityFilter
{
    private final ExerciseKeypointReport[] keypoints;
    private final List<List<ExerciseKeypointReport>> upLists;
    private final List<List<ExerciseKeypointReport>> downLists;

    public CapacityFilter(ExerciseKeypointReport[] keypoints)
    {
        this.keypoints = keypoints;
        upLists = new ArrayList<List<ExerciseKeypointReport>>();
        downLists = new ArrayList<List<ExerciseKeypointReport>>();
    }

    public CapacityFilter exec()
    {
        // In these configurations the top level is skipped, so top-level keypoints never appear in
        // either result.
        if (AppConfig.getInstance().isGaozhong() || AppConfig.getInstance().isChuzhong())
        {
            for (ExerciseKeypointReport k : keypoints)
            {
                innerExec(k.getChildren());
            }
        }
        else
        {
            innerExec(keypoints);
        }

        return this;
    }

    public List<List<ExerciseKeypointReport>> getUpLists()
    {
        return upLists;
    }

    public List<List<ExerciseKeypointReport>> getDownLists()
    {
        return downLists;
    }

    private void innerExec(ExerciseKeypointReport[] keypoints)
    {
        // An empty child array adds no groups.
        if (CollectionUtils.isEmpty(keypoints))
        {
            return;
        }

        for (ExerciseKeypointReport k : keypoints)
        {
            List<ExerciseKeypointReport> upList = new ArrayList<ExerciseKeypointReport>();
            List<ExerciseKeypointReport> downList = new ArrayList<ExerciseKeypointReport>();

            // Example: root A up, child B down and grandchild C up give the up group [A, C] and
            // the down group [B].
            dfs(k, upList, downList);

            if (!CollectionUtils.isEmpty(upList))
            {
                upLists.add(upList);
            }

            if (!CollectionUtils.isEmpty(downList))
            {
                downLists.add(downList);
            }
        }
    }
    
    private void dfs(ExerciseKeypointReport node, List<ExerciseKeypointReport> upList,
            List<ExerciseKeypointReport> downList)
    {
        visit(node, upList, downList);

        ExerciseKeypointReport[] children = node.getChildren();

        if (!CollectionUtils.isEmpty(children))
        {
            for (ExerciseKeypointReport child : children)
            {
                dfs(child, upList, downList);
            }
        }
    }

    private void visit(ExerciseKeypointReport node, List<ExerciseKeypointReport> upList,
            List<ExerciseKeypointReport> downList)
    {
        // Equal capacities match neither branch, so an unchanged node is left out of both groups.
        if (node.getCapacity() > node.getOldCapacity())
        {
            upList.add(node);
        }
        else if (node.getCapacity() < node.getOldCapacity())
        {
            downList.add(node);
        }
    }
}
