package com.vallenix.android.kyzz.constant;

import unnamed.ApiHosts;

/**
 * Addresses of the older app's account-wide APIs and web pages, not tied to a course set.
 */
public class ApeUrl {

    private static String api() {
        return ApiHosts.getBaseUrl() + "/android";
    }

    public static String agreementUrl() {
        return ApiHosts.getWebUrl() + "/agreement";
    }

    /** Registers an email account. */
    public static String registerEmailUrl() {
        return api() + "/accounts/register/email";
    }

    /** Whether the user has set a password. */
    public static String checkPasswordUrl() {
        return api() + "/accounts/password/check";
    }

    public static String checkNickUrl() {
        return api() + "/accounts/nick/check";
    }

    public static String checkPhoneUrl() {
        return api() + "/accounts/phone/check";
    }

    public static String getChuzhongKeypointTreeImageUrl(String imageId, String version) {
        return api() + "/images/keypoint-tree/" + imageId + "?version=" + version;
    }

    public static String getFeedbackUrl() {
        return api() + "/feedback";
    }

    /** Where images are uploaded to. */
    public static String getImageUrl() {
        return api() + "/images";
    }

    /** The learning phases (chuzhong, gaozhong, gaokao) and which of them the user has. */
    public static String getLearningPhaseUrl() {
        return api() + "/accounts/phases";
    }

    public static String getLotteryCardCompressedUrl(String imageId) {
        return api() + "/lottery/cards/" + imageId + "?compressed=true";
    }

    public static String getLotteryCardUrl(String sharedId) {
        return api() + "/lottery/cards/" + sharedId;
    }

    public static String getLotteryShareInfoUrl() {
        return api() + "/lottery/share";
    }

    public static String getNpsUrl() {
        return api() + "/nps";
    }

    /** The ranking pages. */
    public static String getTibaUrl() {
        return ApiHosts.getWebUrl() + "/rank/tiba";
    }

    public static String getXuebaUrl() {
        return ApiHosts.getWebUrl() + "/rank/xueba";
    }

    public static String loginUrl() {
        return api() + "/accounts/login";
    }

    /** Checks a verification code sent to a phone. */
    public static String phoneVerificationCheckUrl() {
        return api() + "/accounts/phone/verification/check";
    }

    /** Whether registering users are asked who invited them. */
    public static String registerInviteUrl() {
        return api() + "/accounts/register/invite";
    }

    /** The inviter a new user names. */
    public static String registerInviteNameUrl() {
        return api() + "/accounts/register/invite/name";
    }

    public static String registerMobileUrl() {
        return api() + "/accounts/register/phone";
    }

    public static String resetPasswordUrl() {
        return api() + "/accounts/password/reset";
    }

    /** Sends a verification code to a phone, for registering or for retrieving a password. */
    public static String phoneVerificationUrl() {
        return api() + "/accounts/phone/verification";
    }

    public static String retrieveEmailPasswordUrl() {
        return api() + "/accounts/password/email";
    }

    public static String retrieveMobilePasswordUrl() {
        return api() + "/accounts/password/phone";
    }

    /** Schools whose names match what the user typed. */
    public static String schoolSuggestUrl() {
        return api() + "/schools/suggest";
    }

    public static String searchUrl() {
        return api() + "/search";
    }

    /** The login page of the given single sign-on provider, e.g. "weibo". */
    public static String ssoLoginPageUrl(String type) {
        return ApiHosts.getWebUrl() + "/sso/" + type + "/login";
    }

    public static String ssoLoginUrl() {
        return api() + "/accounts/sso/login";
    }
}
