/*
 * Models a list of pre-order entries. Each PreOrderInfo has a type, an agreement id and two
 * SignedOrderContent references, and each of those identifies content by id and type. The TYPE_
 * constants are plain ints; nothing here ties them to preOrderInfoType.
 */
package com.vallenix.android.module.pay.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class PreOrderInfoWrapper extends BaseData {
    public static final int TYPE_AGREEMENT = 1;
    public static final int TYPE_USER_INFO = 2;
    public static final int TYPE_USER_ADDRESS = 3;

    public static class PreOrderInfo extends BaseData {
        private int preOrderInfoType;
        private long agreementId;
        private SignedOrderContent primaryOrderContent;
        private SignedOrderContent signedOrderContent;

        public int getPreOrderInfoType() {
            return preOrderInfoType;
        }

        public long getAgreementId() {
            return agreementId;
        }

        public SignedOrderContent getPrimaryOrderContent() {
            return primaryOrderContent;
        }

        public SignedOrderContent getSignedOrderContent() {
            return signedOrderContent;
        }
    }

    public static class SignedOrderContent extends BaseData {
        private long contentId;
        private int contentType;

        public int getContentType() {
            return contentType;
        }

        public long getContentId() {
            return contentId;
        }
    }

    /**
     * Nothing here assigns this list, so it stays null unless the data supplies it.
     */
    private List<PreOrderInfo> preOrderInfos;

    public List<PreOrderInfo> getPreOrderInfos() {
        return preOrderInfos;
    }
}
