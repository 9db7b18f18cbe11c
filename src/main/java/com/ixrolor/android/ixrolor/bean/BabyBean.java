/*
 * Mutable data holder for a baby profile with fifteen String fields: avatar, birthday, language,
 * nickname, rank, status, counts, ids and create and update dates. Getters and setters read and
 * write each field with no checks, so counts such as read_count and sum_count, and the dates,
 * reach callers as text that they must parse. Unlike AudioBean it does not implement Serializable,
 * so it cannot be passed to Bundle.putSerializable. A full positional constructor and an empty one
 * are provided, and toString lists all fifteen fields.
 */
package com.ixrolor.android.ixrolor.bean;

public class BabyBean {
    private String baby_avatar;
    private String baby_birthday;
    private String baby_language;
    private String baby_nickname;
    private String baby_rank;
    private String baby_status;
    private String create_date;
    private String id;
    private String level_id;
    /**
     * Kept as text; a value such as "3" has to go through Integer.parseInt before any arithmetic.
     */
    private String lison_count;

    public String getBaby_avatar() {
        return baby_avatar;
    }

    public void setBaby_avatar(String baby_avatar) {
        this.baby_avatar = baby_avatar;
    }

    public String getBaby_birthday() {
        return baby_birthday;
    }

    public void setBaby_birthday(String baby_birthday) {
        this.baby_birthday = baby_birthday;
    }

    public String getBaby_language() {
        return baby_language;
    }

    public void setBaby_language(String baby_language) {
        this.baby_language = baby_language;
    }

    public String getBaby_nickname() {
        return baby_nickname;
    }

    public void setBaby_nickname(String baby_nickname) {
        this.baby_nickname = baby_nickname;
    }

    public String getBaby_rank() {
        return baby_rank;
    }

    public void setBaby_rank(String baby_rank) {
        this.baby_rank = baby_rank;
    }

    public String getBaby_status() {
        return baby_status;
    }

    public void setBaby_status(String baby_status) {
        this.baby_status = baby_status;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public String getLison_count() {
        return lison_count;
    }

    public void setLison_count(String lison_count) {
        this.lison_count = lison_count;
    }

    /**
     * These accessors use fields declared further down; Java lets members appear in any order, so
     * where they are declared has no effect.
     */
    public String getProperty_id() {
        return property_id;
    }

    public void setProperty_id(String property_id) {
        this.property_id = property_id;
    }

    public String getRead_count() {
        return read_count;
    }

    public void setRead_count(String read_count) {
        this.read_count = read_count;
    }

    public String getSum_count() {
        return sum_count;
    }

    public void setSum_count(String sum_count) {
        this.sum_count = sum_count;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * With the ten fields above, these make up the fifteen that the constructor and toString
     * cover.
     */
    private String property_id;
    private String read_count;
    private String sum_count;
    private String update_date;
    private String user_id;

    /**
     * All fifteen arguments are positional Strings, so a swapped pair compiles without warning;
     * the order follows the field declarations, from baby_avatar to user_id.
     */
    public BabyBean(String baby_avatar, String baby_birthday, String baby_language, String baby_nickname, String baby_rank, String baby_status, String create_date, String id, String level_id, String lison_count, String property_id, String read_count, String sum_count, String update_date, String user_id) {
        this.baby_avatar = baby_avatar;
        this.baby_birthday = baby_birthday;
        this.baby_language = baby_language;
        this.baby_nickname = baby_nickname;
        this.baby_rank = baby_rank;
        this.baby_status = baby_status;
        this.create_date = create_date;
        this.id = id;
        this.level_id = level_id;
        this.lison_count = lison_count;
        this.property_id = property_id;
        this.read_count = read_count;
        this.sum_count = sum_count;
        this.update_date = update_date;
        this.user_id = user_id;
    }

    public BabyBean() {
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null' and an empty
        // one as ''.
        return "BabyBean{" +
                "baby_avatar='" + baby_avatar + '\'' +
                ", baby_birthday='" + baby_birthday + '\'' +
                ", baby_language='" + baby_language + '\'' +
                ", baby_nickname='" + baby_nickname + '\'' +
                ", baby_rank='" + baby_rank + '\'' +
                ", baby_status='" + baby_status + '\'' +
                ", create_date='" + create_date + '\'' +
                ", id='" + id + '\'' +
                ", level_id='" + level_id + '\'' +
                ", lison_count='" + lison_count + '\'' +
                ", property_id='" + property_id + '\'' +
                ", read_count='" + read_count + '\'' +
                ", sum_count='" + sum_count + '\'' +
                ", update_date='" + update_date + '\'' +
                ", user_id='" + user_id + '\'' +
                '}';
    }
}
