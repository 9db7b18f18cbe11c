/*
 * A JSON-mapped bean holding a String uid and a list of BabyBean; a missing baby key leaves the
 * list null.
 */
package com.ixrolor.android.ixrolor.bean;

import java.util.List;

/**
 * 登录用户：uid 与名下的宝贝列表，由 fastjson 填充
 */
public class UserBean {
    private String uid;
    private List<BabyBean> baby;

    public UserBean() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * May be null or empty; MainActivity checks both before using the first baby.
     */
    public List<BabyBean> getBaby() {
        return baby;
    }

    public void setBaby(List<BabyBean> baby) {
        this.baby = baby;
    }
}
