package com.vallenix.android.training_camp.home;

import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;
import java.util.List;

/**
 * One camp (class) the user can enter, as the user's camp list gives it. lockStatus: 1 open,
 * -1 locked (can be unlocked), -2 an earlier camp must be chosen first.
 */
public class CampItem extends BaseData implements Serializable {
    private int campId;
    private int productId;
    private String className;
    private int lockStatus;
    private int shuatiContentId;
    private String tikuPrefix;
    private int preCampId;
    private List<PurchaseClassType> purchaseClassTypes;
    private PurchaseClassType currPurchaseClassType;

    public int getCampId() {
        return campId;
    }

    public int getProductId() {
        return productId;
    }

    public String getClassName() {
        return className;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public int getShuatiContentId() {
        return shuatiContentId;
    }

    public String getTikuPrefix() {
        return tikuPrefix;
    }

    /** The camp to finish before this one (lock status -2). */
    public int getPreCampId() {
        return preCampId;
    }

    public List<PurchaseClassType> getPurchaseClassTypes() {
        return purchaseClassTypes;
    }

    public PurchaseClassType getCurrPurchaseClassType() {
        return currPurchaseClassType;
    }

    /** The exam (quiz) a purchased class is set for. */
    public static class PurchaseClassType extends BaseData implements Serializable {
        private int courseSetId;
        private int courseId;
        private int quizId;
        private Quiz quiz;
        private String quizName;

        public int getCourseSetId() {
            return courseSetId;
        }

        public int getCourseId() {
            return courseId;
        }

        public int getQuizId() {
            return quizId;
        }

        public Quiz getQuiz() {
            return quiz;
        }

        public String getQuizName() {
            return quizName;
        }
    }
}
