package com.vallenix.android.business.common.model;

import com.vallenix.android.common.data.BaseData;

/**
 * The account the server returns on login and on a user-info request.
 * A status of 1 marks a user who has just registered.
 */
public class User extends BaseData {

    private int id;
    private String nickname;
    private String phone;
    private String email;
    private int status;
    private Quiz quiz;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public int getStatus() {
        return status;
    }

    public Quiz getQuiz() {
        return quiz;
    }

    public void setQuiz(Quiz quiz) {
        this.quiz = quiz;
    }
}
