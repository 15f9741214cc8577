/*
 * Holds a ranking message parsed into plain data: two links, a day, a class name and a list of
 * ranked users, each with a nickname, an avatar link and a rank number. Both classes only read
 * their fields, and getUserByRanking looks up one entry by its rank number.
 */
package com.vallenix.android.im.timchat.utils;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.CollectionUtils2;

public class CampUtils {

    public static class CampRankMessage extends BaseData {
        private String url;
        private String urlV2;
        private String day;
        private String className;
        private List<CampRankUser> rankList;

        public String getUrl() {
            return url;
        }

        public String getUrlV2() {
            return urlV2;
        }

        public String getDay() {
            return day;
        }

        public String getClassName() {
            return className;
        }

        public List<CampRankUser> getCampRankUsers() {
            return rankList;
        }

        /**
         * Returns the user whose rank equals the given ranking, or null if none.
         */
        public CampRankUser getUserByRanking(int ranking) {
            // An empty rank list gives null here, which is the same result as finding no match
            // below.
            if (CollectionUtils2.isEmpty(rankList)) {
                return null;
            }
            // A linear scan that returns the first user with an equal rank, so if two users share
            // a rank, the one earlier in the list wins.
            for (CampRankUser campRankUser : rankList) {
                if (campRankUser.rank == ranking) {
                    return campRankUser;
                }
            }
            return null;
        }

    }

    public static class CampRankUser extends BaseData {
        private String nickName;
        private String headUrl;
        /**
         * This field has no getter. getUserByRanking reads it directly, which Java allows because
         * both classes are nested in CampUtils.
         */
        private int rank;

        public String getNickName() {
            return nickName;
        }

        public String getHeadUrl() {
            return headUrl;
        }
    }
}
