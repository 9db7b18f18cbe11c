/*
 * A JSON-mapped bean holding three String fields, img_url, content and link_url; fields missing
 * from the JSON stay null.
 */
package com.ixrolor.android.ixrolor.bean;

/**
 * 图书馆 banner 与背景图：图片地址、文字、跳转的资源 id
 */
public class LibraryAdBean {
    private String img_url;
    private String content;
    private String link_url;

    /**
     * Needed by fastjson, which builds the object and then fills it through the setters.
     */
    public LibraryAdBean() {
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }
}
