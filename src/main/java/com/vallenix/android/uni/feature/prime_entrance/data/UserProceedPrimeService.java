/*
 * Wraps the services the user has in progress; each Service holds a title, subtitle and jump URL.
 */
package com.vallenix.android.uni.feature.prime_entrance.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class UserProceedPrimeService extends BaseData {

    private List<Service> services;

    public List<Service> getServices() {
        return services;
    }

    public static class Service extends BaseData {
        private String title;
        private String subTitle;
        private String jumpUrl;

        /**
         * Unlike the other entrance types, Service can be built directly, so entries can be made
         * locally without a response; nothing in the class changes the fields afterwards.
         */
        public Service(String title, String subTitle, String jumpUrl) {
            this.title = title;
            this.subTitle = subTitle;
            this.jumpUrl = jumpUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }

}
