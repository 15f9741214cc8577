// Stand-in for the Aliyun phone-number auth SDK (com.mobile.auth.gatewayauth), which no registry serves.
package com.mobile.auth.gatewayauth;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Look of the auth page; the stand-in keeps each setting under its name. */
public class AuthUIConfig {
    private final Map<String, Object> settings;

    private AuthUIConfig(Builder builder) {
        this.settings = Collections.unmodifiableMap(new LinkedHashMap<>(builder.settings));
    }

    /**
     * Looks a setting up by its setter's name without "set", so get("LogBtnText") returns what
     * setLogBtnText stored, and a name never set gives null; the SDK's AuthUIConfig has no such
     * lookup and offers a getter per setting instead. Nothing in this stub draws an auth page from
     * these values.
     */
    public Object get(String name) {
        return settings.get(name);
    }

    public static class Builder {
        private final Map<String, Object> settings = new LinkedHashMap<>();

        public Builder setAppPrivacyColor(int first, int second) {
            // The two-argument setters keep both arguments as one Object[] in order, so
            // get("AppPrivacyColor") returns {first, second} rather than two separate values.
            settings.put("AppPrivacyColor", new Object[]{first, second});
            return this;
        }

        public Builder setAppPrivacyOne(String first, String second) {
            settings.put("AppPrivacyOne", new Object[]{first, second});
            return this;
        }

        public Builder setAppPrivacyTwo(String first, String second) {
            settings.put("AppPrivacyTwo", new Object[]{first, second});
            return this;
        }

        public Builder setAuthPageActIn(String first, String second) {
            settings.put("AuthPageActIn", new Object[]{first, second});
            return this;
        }

        public Builder setAuthPageActOut(String first, String second) {
            settings.put("AuthPageActOut", new Object[]{first, second});
            return this;
        }

        public Builder setCheckBoxHeight(int value) {
            settings.put("CheckBoxHeight", value);
            return this;
        }

        public Builder setCheckBoxWidth(int value) {
            settings.put("CheckBoxWidth", value);
            return this;
        }

        public Builder setCheckboxHidden(boolean value) {
            settings.put("CheckboxHidden", value);
            return this;
        }

        public Builder setCheckedImgPath(String value) {
            settings.put("CheckedImgPath", value);
            return this;
        }

        public Builder setLightColor(boolean value) {
            settings.put("LightColor", value);
            return this;
        }

        public Builder setLogBtnBackgroundPath(String value) {
            settings.put("LogBtnBackgroundPath", value);
            return this;
        }

        public Builder setLogBtnHeight(int value) {
            settings.put("LogBtnHeight", value);
            return this;
        }

        public Builder setLogBtnOffsetY_B(int value) {
            settings.put("LogBtnOffsetY_B", value);
            return this;
        }

        public Builder setLogBtnText(String value) {
            settings.put("LogBtnText", value);
            return this;
        }

        public Builder setLogBtnTextColor(int value) {
            settings.put("LogBtnTextColor", value);
            return this;
        }

        public Builder setLogBtnTextSize(int value) {
            settings.put("LogBtnTextSize", value);
            return this;
        }

        public Builder setLogBtnWidth(int value) {
            settings.put("LogBtnWidth", value);
            return this;
        }

        public Builder setNavHidden(boolean value) {
            settings.put("NavHidden", value);
            return this;
        }

        public Builder setNumFieldOffsetY_B(int value) {
            settings.put("NumFieldOffsetY_B", value);
            return this;
        }

        public Builder setNumberColor(int value) {
            settings.put("NumberColor", value);
            return this;
        }

        public Builder setNumberSize(int value) {
            settings.put("NumberSize", value);
            return this;
        }

        public Builder setPrivacyBefore(String value) {
            settings.put("PrivacyBefore", value);
            return this;
        }

        public Builder setPrivacyOffsetY_B(int value) {
            settings.put("PrivacyOffsetY_B", value);
            return this;
        }

        public Builder setPrivacyState(boolean value) {
            settings.put("PrivacyState", value);
            return this;
        }

        public Builder setProtocolLayoutGravity(int value) {
            settings.put("ProtocolLayoutGravity", value);
            return this;
        }

        public Builder setScreenOrientation(int value) {
            settings.put("ScreenOrientation", value);
            return this;
        }

        public Builder setSloganHidden(boolean value) {
            settings.put("SloganHidden", value);
            return this;
        }

        public Builder setStatusBarColor(int value) {
            settings.put("StatusBarColor", value);
            return this;
        }

        public Builder setStatusBarUIFlag(int value) {
            settings.put("StatusBarUIFlag", value);
            return this;
        }

        public Builder setSwitchAccHidden(boolean value) {
            settings.put("SwitchAccHidden", value);
            return this;
        }

        public Builder setUncheckedImgPath(String value) {
            settings.put("UncheckedImgPath", value);
            return this;
        }

        public Builder setVendorPrivacyPrefix(String value) {
            settings.put("VendorPrivacyPrefix", value);
            return this;
        }

        public Builder setVendorPrivacySuffix(String value) {
            settings.put("VendorPrivacySuffix", value);
            return this;
        }

        public Builder setWebNavColor(int value) {
            settings.put("WebNavColor", value);
            return this;
        }

        public Builder setWebNavReturnImgPath(String value) {
            settings.put("WebNavReturnImgPath", value);
            return this;
        }

        public Builder setWebNavTextColor(int value) {
            settings.put("WebNavTextColor", value);
            return this;
        }

        public Builder setWebViewStatusBarColor(int value) {
            settings.put("WebViewStatusBarColor", value);
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(this);
        }
    }
}
