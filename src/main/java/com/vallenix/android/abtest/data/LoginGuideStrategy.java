package com.vallenix.android.abtest.data;

/** The login guide experiment: the user is in it when the strategy config names it. */
public class LoginGuideStrategy {
    public static final String NAME = "login_guide";

    public static boolean hit(StrategyConfig config) {
        return config != null && config.getStrategy(NAME) != null;
    }
}
