/*
 * Essay question with optional parent content, a raw attachment list, labelled solution
 * attachments and nested sub-questions. getBaseAccessories and getAccessories give views of the
 * raw list that are never null.
 */
package com.vallenix.android.question.common.data.shenlun.question;

import com.vallenix.android.business.question.data.BaseQuestion;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;
import com.vallenix.android.business.question.data.accessory.WritingAccessory;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccessoryUtils;
import unnamed.ArrayUtils2;
import unnamed.CollectionUtils2;

public class ShenlunQuestion extends BaseQuestion {

    private String parentContent;

    private List<Accessory> accessories;

    private List<LabelContentAccessory> solutionAccessories;

    private List<ShenlunQuestion> subQuestions;

    public String getParentContent() {
        return parentContent;
    }

    public void setParentContent(String parentContent) {
        this.parentContent = parentContent;
    }

    /**
     * Returns the first attachment whose label equals the argument, or null when none match or the
     * list is empty; label must be non-null because equals is called on it.
     */
    public LabelContentAccessory getLabelContentAccessory(String label) {
        if (ArrayUtils2.isEmpty(solutionAccessories)) {
            return null;
        }
        for (LabelContentAccessory labelContentAccessory : solutionAccessories) {
            if (label.equals(labelContentAccessory.getLabel())) {
                return labelContentAccessory;
            }
        }
        return null;
    }

    public List<LabelContentAccessory> getSolutionAccessories() {
        return solutionAccessories;
    }

    public void setSolutionAccessories(List<LabelContentAccessory> solutionAccessories) {
        this.solutionAccessories = solutionAccessories;
    }

    public List<Accessory> getBaseAccessories() {
        // Returns a new empty list when the field is null or empty, else the stored list itself.
        return CollectionUtils2.isEmpty(accessories)? new ArrayList<Accessory>() : accessories;
    }

    public List<WritingAccessory> getAccessories() {
        List<WritingAccessory> accessories = new ArrayList<WritingAccessory>();
        if (this.accessories == null) {
            return accessories;
        }

        // AccessoryUtils searches an array, so the list is copied into one of exactly its size
        // first.
        Accessory[] accessoryArray = new Accessory[this.accessories.size()];
        this.accessories.toArray(accessoryArray);
        // 182: writing accessory type
        Accessory accessory = AccessoryUtils.findAccessoryByType(accessoryArray, 182);
        // No match, or a match of another class, leaves the list empty; it never holds more than
        // one entry.
        if (accessory instanceof WritingAccessory) {
            accessories.add((WritingAccessory) accessory);
        }
        return accessories;
    }

    public List<ShenlunQuestion> getSubQuestions() {
        return subQuestions;
    }

    public void setSubQuestions(List<ShenlunQuestion> subQuestions) {
        this.subQuestions = subQuestions;
    }
}
