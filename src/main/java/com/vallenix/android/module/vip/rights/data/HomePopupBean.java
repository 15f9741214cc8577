/*
 * Holds a home-screen popup description: an integer popType plus a nested PopContent with an
 * expiring day count, a list of expiring member type ids and a sale-centre id. These four values
 * match the parameters of the member-expired dialog's setPopInfo. Both classes only get and set
 * their fields, with no validation or defaults beyond Java's zero and null.
 */
package com.vallenix.android.module.vip.rights.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class HomePopupBean extends BaseData {

    public static class PopContent extends BaseData {

        private int expiringDay;
        private List<Integer> expiringMemberTypes;
        private int memberSaleCenterId;

        public int getExpiringDay() {
            return expiringDay;
        }

        public void setExpiringDay(int expiringDay) {
            this.expiringDay = expiringDay;
        }

        public List<Integer> getExpiringMemberTypes() {
            return expiringMemberTypes;
        }

        public void setExpiringMemberTypes(List<Integer> expiringMemberTypes) {
            this.expiringMemberTypes = expiringMemberTypes;
        }

        public int getMemberSaleCenterId() {
            return memberSaleCenterId;
        }

        public void setMemberSaleCenterId(int memberSaleCenterId) {
            this.memberSaleCenterId = memberSaleCenterId;
        }
    }

    /**
     * The popType value, 1, that marks the member-expiry popup.
     */
    public static final int TYPE_MEMBER_EXPIRED = 1;

    private PopContent popContent;
    private int popType;

    public PopContent getPopContent() {
        return popContent;
    }

    public void setPopContent(PopContent popContent) {
        this.popContent = popContent;
    }

    public int getPopType() {
        return popType;
    }

    public void setPopType(int popType) {
        this.popType = popType;
    }

}
