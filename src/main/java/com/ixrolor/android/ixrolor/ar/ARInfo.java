/*
 * Holds one AR entry as plain strings, with a getter and setter for each field and a toString that
 * lists all of them. ImageDownUtil reads its image URL to download the picture.
 */
package com.ixrolor.android.ixrolor.ar;

import java.io.Serializable;

/**
 * @file ARInfo
 * @brief AR 实体类
 */
public class ARInfo implements Serializable {

    private String id;
    private String ARtext;
    private String createTime;
    private String ARName;
    /**
     * ImageDownUtil.startDownload downloads from this URL and names the local file after the part
     * following its last slash.
     */
    private String imgUrl;
    /**
     * Stored as text like every other field; nothing here parses it into a number.
     */
    private String openNums;
    private String status;
    private String reservedCode;
    private String videoUrl;
    private String absolutelyUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getARtext() {
        return ARtext;
    }

    public void setARtext(String ARtext) {
        this.ARtext = ARtext;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getARName() {
        return ARName;
    }

    public void setARName(String ARName) {
        this.ARName = ARName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getOpenNums() {
        return openNums;
    }

    public void setOpenNums(String openNums) {
        this.openNums = openNums;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReservedCode() {
        return reservedCode;
    }

    public void setReservedCode(String reservedCode) {
        this.reservedCode = reservedCode;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAbsolutelyUrl() {
        return absolutelyUrl;
    }

    public void setAbsolutelyUrl(String absolutelyUrl) {
        this.absolutelyUrl = absolutelyUrl;
    }

    /**
     * Takes no arguments and sets nothing, so every field starts as null.
     */
    public ARInfo() {
        super();
    }

    @Override
    public String toString() {
        // Fields are joined as they are, so a null field prints as the word null in quotes, for
        // example id='null'.
        return "ARInfo{" +
                "id='" + id + '\'' +
                ", ARtext='" + ARtext + '\'' +
                ", createTime='" + createTime + '\'' +
                ", ARName='" + ARName + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", openNums='" + openNums + '\'' +
                ", status='" + status + '\'' +
                ", reservedCode='" + reservedCode + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", absolutelyUrl='" + absolutelyUrl + '\'' +
                '}';
    }
}
