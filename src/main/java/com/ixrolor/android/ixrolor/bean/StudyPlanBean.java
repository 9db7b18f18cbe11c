/*
 * Holds an int name and a Boolean status that are set once in the constructor and have no setters.
 */
package com.ixrolor.android.ixrolor.bean;

/**
 * 学习计划中的一周：第几周与是否已完成
 */
public class StudyPlanBean {
    private int name;
    /**
     * A Boolean object, so it may also be null, which is neither true nor false.
     */
    private Boolean status;

    public StudyPlanBean(int name, Boolean status) {
        this.name = name;
        this.status = status;
    }

    public int getName() {
        return name;
    }

    public Boolean getStatus() {
        return status;
    }
}
