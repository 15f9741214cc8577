/*
 * Holds the response for one quiz's cram page as nested data: a vip flag, the sub-quizzes, and
 * daily models that hold templates, which hold items, which offer difficulty levels. Getters hand
 * back the lists exactly as received, so any of them is null when its field was absent. The
 * transient local fields carry page state only. Nothing here fills them; each setter just stores
 * its value for the page code to read back.
 */
package com.vallenix.android.module.vip.cram.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The cram home of one quiz: its sub-quizzes and the daily models, each a set of templates whose
 * items are practised at a chosen difficulty. The "local" fields are set on the client for
 * showing the page and are not part of the response.
 */
public class CramItemBean extends BaseData {
    private boolean vip;
    /**
     * Returned by getSubQuizs without a copy, so a caller that edits the list edits this object.
     */
    private List<QuizsBean> subQuizs;
    private List<DailyModel> dailyModels;

    public boolean isVip() {
        return vip;
    }

    public List<QuizsBean> getSubQuizs() {
        return subQuizs;
    }

    public List<DailyModel> getDailyModels() {
        return dailyModels;
    }

    /**
     * One sub-quiz. Only localSelected can change after loading; id and name are read-only.
     */
    public static class QuizsBean extends BaseData {
        private long id;
        private String name;
        /**
         * Marked transient, so Java serialization and any serializer that honours the modifier
         * leave it out of the written form.
         */
        private transient boolean localSelected;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isLocalSelected() {
            return localSelected;
        }

        public void setLocalSelected(boolean localSelected) {
            this.localSelected = localSelected;
        }
    }

    /**
     * type comes from the server and localViewType from the client. The two are separate fields,
     * and neither is derived from the other here.
     */
    public static class DailyModel extends BaseData {
        private int type;
        private List<TemplateBean> templates;
        /**
         * Transient like the other local fields. It stays 0 until a setter is called.
         */
        private transient int localViewType;

        public int getType() {
            return type;
        }

        public List<TemplateBean> getTemplates() {
            return templates;
        }

        public int getLocalViewType() {
            return localViewType;
        }

        public void setLocalViewType(int localViewType) {
            this.localViewType = localViewType;
        }
    }

    /**
     * A named group of items inside a daily model. Its items do not point back to it, which is why
     * each item has its own localTemplateName.
     */
    public static class TemplateBean extends BaseData {
        private String name;
        private List<TemplateItemBean> templateItems;

        public String getName() {
            return name;
        }

        public List<TemplateItemBean> getTemplateItems() {
            return templateItems;
        }
    }

    /**
     * One practisable item. Its server fields are id, type and the difficulty list. The transient
     * fields store context that the item otherwise lacks: the chosen difficulty, the template
     * name, the daily model type and an adapter position.
     */
    public static class TemplateItemBean extends BaseData {
        private long id;
        private int type;
        private List<DifficultyBean> difficultys;
        /**
         * Holds one DifficultyBean by reference. Nothing here checks that it is one of
         * difficultys, and it is null until set.
         */
        private transient DifficultyBean localCurrentDifficultyBean;
        private transient String localTemplateName;
        private transient int localDailyModelType;
        /**
         * An int defaulting to 0 until set. A stale value is not corrected here if the list
         * shifts.
         */
        private transient int localAdapterPosition;

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public List<DifficultyBean> getDifficultys() {
            return difficultys;
        }

        public DifficultyBean getLocalCurrentDifficultyBean() {
            return localCurrentDifficultyBean;
        }

        public void setLocalCurrentDifficultyBean(DifficultyBean localCurrentDifficultyBean) {
            this.localCurrentDifficultyBean = localCurrentDifficultyBean;
        }

        public String getLocalTemplateName() {
            return localTemplateName;
        }

        public void setLocalTemplateName(String localTemplateName) {
            this.localTemplateName = localTemplateName;
        }

        public int getLocalDailyModelType() {
            return localDailyModelType;
        }

        public void setLocalDailyModelType(int localDailyModelType) {
            this.localDailyModelType = localDailyModelType;
        }

        public int getLocalAdapterPosition() {
            return localAdapterPosition;
        }

        public void setLocalAdapterPosition(int localAdapterPosition) {
            this.localAdapterPosition = localAdapterPosition;
        }
    }

    /**
     * status 1: unlocked, 0: still locked (unLockDesc says how to unlock it).
     */
    public static class DifficultyBean extends BaseData {
        private int type;
        private int status;
        private String desc;
        private String unLockDesc;
        /**
         * Transient choice flag. It is kept apart from status, so a level can be marked chosen
         * whatever its lock state.
         */
        private transient boolean localIsChosen;

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public String getDesc() {
            return desc;
        }

        public String getUnLockDesc() {
            return unLockDesc;
        }

        public boolean isLocalIsChosen() {
            return localIsChosen;
        }

        public void setLocalIsChosen(boolean localIsChosen) {
            this.localIsChosen = localIsChosen;
        }
    }
}
