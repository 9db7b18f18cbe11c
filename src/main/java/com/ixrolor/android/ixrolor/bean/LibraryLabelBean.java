/*
 * A JSON-mapped bean with the single String field keyword_name, filled through its setter.
 */
package com.ixrolor.android.ixrolor.bean;

/**
 * 热门搜索词
 */
public class LibraryLabelBean {
    private String keyword_name;

    public LibraryLabelBean() {
    }

    public String getKeyword_name() {
        return keyword_name;
    }

    public void setKeyword_name(String keyword_name) {
        this.keyword_name = keyword_name;
    }
}
