/*
 * Holds a user id, a nickname that defaults to an empty string, and two arrays of schools, one for
 * each school stage. It turns these into a display name, and both hasSchool and getSchoolName read
 * the app-wide AppConfig mode to choose the array, so their results follow that mode.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.data.School;

public class UserInfo extends BaseData {

    private int userId;

    private String nickname = "";

    private School[] chuzhong;

    private School[] gaozhong;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public School[] getChuzhong() {
        return chuzhong;
    }

    public void setChuzhong(School[] chuzhong) {
        this.chuzhong = chuzhong;
    }

    public School[] getGaozhong() {
        return gaozhong;
    }

    public void setGaozhong(School[] gaozhong) {
        this.gaozhong = gaozhong;
    }
    
    public String getSchoolName() {
        String res = null;
        
        // hasSchool ensures the chosen array is non-null and non-empty before any indexing below;
        // with no school, or with a mode that neither branch of hasSchool matches, the result is
        // null.
        if (!hasSchool()) {
            return res;
        }
        
        School[] schools;
        if (AppConfig.getInstance().isChuzhong()) {
            schools = chuzhong;
        } else {
            schools = gaozhong;
        }
        
        if (schools.length == 1) {
            School s = schools[0];
            // With one entry, an id of -1 hides the name only in the chuzhong and gaozhong modes;
            // in gaokao mode the same entry's name is still returned.
            if ((AppConfig.getInstance().isGaozhong() ||
                    AppConfig.getInstance().isChuzhong()) && 
                    s.getId() == -1) {
                 // 学校 id 为 -1 时不显示
            } else {
                res = s.getName();
            }
            
        } else {
            // With several entries, the last one is used; if its id is negative, the entry before
            // it is named instead, so [A (id 5), B (id -3)] gives 其他(A).
            School s = schools[schools.length - 1];
            if (s.getId() < 0) {
                School ss = schools[schools.length - 2];
                res = String.format("其他(%s)", ss.getName());
            } else {
                res = s.getName();
            }
        }
        
        return res;
    }

    public boolean hasSchool() {
        // In gaozhong and gaokao modes the gaozhong array is checked; any other mode returns
        // false.
        if (AppConfig.getInstance().isChuzhong()) {
            return chuzhong != null && chuzhong.length > 0;
        } else if (AppConfig.getInstance().isGaozhong() ||
                AppConfig.getInstance().isGaokao()) {
            return gaozhong != null && gaozhong.length > 0;
        }

        return false;
    }
}
