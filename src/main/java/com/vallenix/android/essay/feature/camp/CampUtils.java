/*
 * Holds the camp solution URL format and Solution, a Gson-mapped item that pairs one question with
 * its materials. toPaperSolution merges a list of these into one PaperSolution: questions keep
 * list order with one per item, and materials keep first-seen order with any repeated id dropped.
 */
package com.vallenix.android.essay.feature.camp;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.question.common.data.shenlun.question.PaperSolution;
import com.vallenix.android.question.common.data.shenlun.question.ShenlunQuestion;
import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import unnamed.ApiHosts;
import unnamed.CollectionUtils2;

class CampUtils {
    /**
     * Built once when the class loads, so the tiku host is read at that time; the two %d slots
     * take productId and then exerciseId.
     */
    public static final String solutionUrlFormat = ApiHosts.getTikuBaseUrl() + "/android/shenlun/extreme/%d/%d/extremeShenlunSolution";

    public static class Solution extends BaseData {
        @SerializedName("materialVOs")
        private List<Material> materials;
        @SerializedName("questionWithSolutionVO")
        private ShenlunQuestion question;

        public static PaperSolution toPaperSolution(List<Solution> solutions) {
            PaperSolution solution = new PaperSolution();
            // For null or empty input it returns the new PaperSolution without setting questions
            // or materials.
            if (CollectionUtils2.isEmpty(solutions)) {
                return solution;
            }
            List<ShenlunQuestion> questions = new LinkedList<ShenlunQuestion>();
            List<Material> materialList = new LinkedList<Material>();
            Set<Object> ids = new HashSet<Object>();
            for (Solution item : solutions) {
                // Each item adds its question, even a null one, so the question count always
                // equals the item count.
                questions.add(item.question);
                if (CollectionUtils2.isEmpty(item.materials)) {
                    continue;
                }
                for (Material material : item.materials) {
                    // ids spans all items; for example, items with material ids [1,2] and [2,3]
                    // yield materials 1, 2, 3.
                    if (ids.contains(material.getId())) {
                        continue;
                    }
                    ids.add(material.getId());
                    materialList.add(material);
                }
            }

            solution.setMaterials(materialList);
            solution.setQuestions(questions);
            return solution;
        }
    }

}
