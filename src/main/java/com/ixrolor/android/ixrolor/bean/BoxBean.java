/*
 * A plain JSON-mapped bean with twelve String properties and getters and setters only. Because
 * every field is a String, numeric values from the JSON reach callers as text, and keys missing
 * from the JSON leave their fields null.
 */
package com.ixrolor.android.ixrolor.bean;

/**
 * 盒子（课程包）信息，由 fastjson 填充；id 为字符串
 */
public class BoxBean {
    /**
     * Kept as a String, so comparing ids needs equals rather than ==.
     */
    private String id;
    private String img_index;
    private String read_img;
    private String resource_content;
    private String resource_author;
    private String resource_summary;
    private String between_age;
    private String language_level;
    private String use_key;
    private String animation_full;
    private String animation_preview;
    private String family_full;

    /**
     * fastjson builds the object through this no-arg constructor and then calls the setters.
     */
    public BoxBean() {
    }

    public String getId() {
        return id;
    }

    /**
     * fastjson picks the JSON key from each setter name, so renaming a setter changes which key
     * fills its field.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getImg_index() {
        return img_index;
    }

    public void setImg_index(String img_index) {
        this.img_index = img_index;
    }

    public String getRead_img() {
        return read_img;
    }

    public void setRead_img(String read_img) {
        this.read_img = read_img;
    }

    public String getResource_content() {
        return resource_content;
    }

    public void setResource_content(String resource_content) {
        this.resource_content = resource_content;
    }

    public String getResource_author() {
        return resource_author;
    }

    public void setResource_author(String resource_author) {
        this.resource_author = resource_author;
    }

    public String getResource_summary() {
        return resource_summary;
    }

    public void setResource_summary(String resource_summary) {
        this.resource_summary = resource_summary;
    }

    public String getBetween_age() {
        return between_age;
    }

    public void setBetween_age(String between_age) {
        this.between_age = between_age;
    }

    public String getLanguage_level() {
        return language_level;
    }

    public void setLanguage_level(String language_level) {
        this.language_level = language_level;
    }

    public String getUse_key() {
        return use_key;
    }

    public void setUse_key(String use_key) {
        this.use_key = use_key;
    }

    public String getAnimation_full() {
        return animation_full;
    }

    public void setAnimation_full(String animation_full) {
        this.animation_full = animation_full;
    }

    public String getAnimation_preview() {
        return animation_preview;
    }

    public void setAnimation_preview(String animation_preview) {
        this.animation_preview = animation_preview;
    }

    public String getFamily_full() {
        return family_full;
    }

    public void setFamily_full(String family_full) {
        this.family_full = family_full;
    }
}
