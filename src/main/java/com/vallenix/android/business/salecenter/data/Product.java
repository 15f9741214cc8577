/*
 * Describes a sellable product on top of SaleInfo: its id and content type, a context string,
 * order-flow flags for address, user forms before and after ordering, and an agreement with its
 * URL, plus purchase availability with a hint and content and product descriptions. Gson's
 * SerializedName lets the id and content type arrive under other JSON keys. The invite-code flag
 * has no field of its own and is derived from dealPlanId.
 */
package com.vallenix.android.business.salecenter.data;

import com.google.gson.annotations.SerializedName;

public class Product extends SaleInfo {

    /**
     * Filled from any of the JSON keys productId, id or contentId.
     */
    @SerializedName(value = "productId", alternate = {"id", "contentId"})
    private long productId;
    /**
     * Filled from either contentType or type in the JSON.
     */
    @SerializedName(value = "contentType", alternate = "type")
    private int contentType;
    private String bizContext;
    private int dealPlanId;
    private boolean hasAddress;
    private boolean hasUserFormBeforeOrder;
    private boolean hasUserFormAfterOrder;
    private boolean needAgreement;
    private String agreementUrl;
    /**
     * Starts as true and has no setter, so only deserialization can make a product not buyable.
     */
    private boolean canBuy = true;
    private String canBuyHint;

    private ContentDescription contentDescription;
    private ProductDescription productDescription;

    public ContentDescription getContentDescription() {
        return contentDescription;
    }

    public ProductDescription getProductDescription() {
        return productDescription;
    }

    public long getProductId() {
        return productId;
    }

    public int getContentType() {
        return contentType;
    }

    public String getBizContext() {
        return bizContext;
    }

    /**
     * Any positive dealPlanId counts as enabled; zero or a negative value counts as disabled.
     */
    public boolean isInviteCodeEnable() {
        return dealPlanId > 0;
    }

    /**
     * Replaces dealPlanId with 1 or 0, so the plan id it held is lost; for example 57 becomes 1
     * after setInviteCodeEnable(true).
     */
    public void setInviteCodeEnable(boolean inviteCodeEnable) {
        this.dealPlanId = inviteCodeEnable ? 1 : 0;
    }

    public boolean isHasAddress() {
        return hasAddress;
    }

    public boolean isHasUserFormBeforeOrder() {
        return hasUserFormBeforeOrder;
    }

    public boolean isHasUserFormAfterOrder() {
        return hasUserFormAfterOrder;
    }

    public boolean isNeedAgreement() {
        return needAgreement;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setBizContext(String bizContext) {
        this.bizContext = bizContext;
    }

    public void setHasAddress(boolean hasAddress) {
        this.hasAddress = hasAddress;
    }

    public void setHasUserFormBeforeOrder(boolean hasUserFormBeforeOrder) {
        this.hasUserFormBeforeOrder = hasUserFormBeforeOrder;
    }

    public void setHasUserFormAfterOrder(boolean hasUserFormAfterOrder) {
        this.hasUserFormAfterOrder = hasUserFormAfterOrder;
    }

    public void setNeedAgreement(boolean needAgreement) {
        this.needAgreement = needAgreement;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public boolean isCanBuy() {
        return canBuy;
    }

    public String getCanBuyHint() {
        return canBuyHint;
    }
}
