/*
 * Holds a list of material texts and converts them into Material objects keyed by exercise.
 */
package com.vallenix.android.business.question.data.accessory;

import com.vallenix.android.business.question.data.Material;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils2;

public class MaterialAccessory extends Accessory {

    private List<String> contents;

    public List<String> getContents() {
        return contents;
    }

    /**
     * Returns a new LinkedList, empty when contents is empty or missing; ids are exerciseId * 100
     * + index, so exercise 42 yields 4200, 4201 and so on, and ids stay apart across exercises
     * only while there are at most 100 contents.
     */
    public List<Material> convertToMaterials(int exerciseId) {
        List<Material> list = new LinkedList<>();
        if (CollectionUtils2.isEmpty(contents)) {
            return list;
        }
        for (int i = 0; i < contents.size(); i++) {
            String content = contents.get(i);
            Material m = new Material();
            m.setContent(content);
            m.setId(exerciseId * 100 + i);
            list.add(m);
        }
        return list;
    }
}
