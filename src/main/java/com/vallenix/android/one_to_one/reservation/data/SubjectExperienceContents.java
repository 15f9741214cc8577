/*
 * Experience contents offered for a subject, each a selectable option with an id and a title. The
 * id of the chosen option goes into the reservation request as the experience template id.
 */
package com.vallenix.android.one_to_one.reservation.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.SelectableItem;

public class SubjectExperienceContents extends BaseData {

    private List<ExperienceContent> experienceContents;

    public static class ExperienceContent extends BaseData implements SelectableItem {
        private int id;
        private String title;
        private boolean selected;

        public int getId() {
            return id;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean equals(SelectableItem other) {
            // Two items are equal when their titles match; ids are ignored.
            return title.equals(other.getTitle());
        }

        @Override
        public boolean isEnable() {
            return true;
        }

        public boolean isExclusive() {
            return false;
        }
    }

    public List<ExperienceContent> getExperienceContents() {
        return experienceContents;
    }
}
