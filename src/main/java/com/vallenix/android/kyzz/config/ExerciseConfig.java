/*
 * Carries one flag, false until setDoItAgain is called, read back through canDoItAgain.
 */
package com.vallenix.android.kyzz.config;

/**
 * 练习配置，非单例，需要时实例化。
 */
public class ExerciseConfig {

    private boolean doItAgain;

    public boolean canDoItAgain() {
        return doItAgain;
    }

    public void setDoItAgain(boolean doItAgain) {
        this.doItAgain = doItAgain;
    }

}
