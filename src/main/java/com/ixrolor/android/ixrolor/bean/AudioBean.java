/*
 * Mutable data holder for one audio item: text fields such as author, content and summary, image
 * paths and sizes, an int weekday and a nested Info1Bean with card type, category, lyrics and url.
 * Both AudioBean and Info1Bean implement Serializable, so a whole AudioBean, with its nested info,
 * can be written by Java serialization, for example as an Intent extra. Every value except weekday
 * and info_1 is a String, so callers parse any numbers themselves. There is a no-argument
 * constructor and a full positional one, and toString prints every field.
 */
package com.ixrolor.android.ixrolor.bean;

import java.io.Serializable;

 public class AudioBean implements Serializable{
	private String author ;
	private String between ;
	private String between_age ;
	private String content ;
	private String fstatus ;
	private String id ;
	private String img_index ;
	private String img_index_size ;
	private String img_list ;
	private String img_list_size ;
	private String img_main ;
	private String img_main_size ;
	/**
	 * The nested object is serialized with its AudioBean, so whatever is stored here must be
	 * Serializable or writing the bean throws NotSerializableException.
	 */
	private Info1Bean info_1;

	private String language ;
	private String resource_id ;
	private String spend_minute ;
	private String status ;
	private String summary ;
	/**
	 * The only primitive field; it stays 0 when the no-argument constructor is used and setWeekday
	 * is never called.
	 */
	private int weekday ;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getBetween() {
		return between;
	}

	public void setBetween(String between) {
		this.between = between;
	}

	public String getBetween_age() {
		return between_age;
	}

	public void setBetween_age(String between_age) {
		this.between_age = between_age;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFstatus() {
		return fstatus;
	}

	public void setFstatus(String fstatus) {
		this.fstatus = fstatus;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg_index() {
		return img_index;
	}

	public void setImg_index(String img_index) {
		this.img_index = img_index;
	}

	public String getImg_index_size() {
		return img_index_size;
	}

	public void setImg_index_size(String img_index_size) {
		this.img_index_size = img_index_size;
	}

	public String getImg_list() {
		return img_list;
	}

	public void setImg_list(String img_list) {
		this.img_list = img_list;
	}

	public String getImg_list_size() {
		return img_list_size;
	}

	public void setImg_list_size(String img_list_size) {
		this.img_list_size = img_list_size;
	}

	public String getImg_main() {
		return img_main;
	}

	public void setImg_main(String img_main) {
		this.img_main = img_main;
	}

	public String getImg_main_size() {
		return img_main_size;
	}

	public void setImg_main_size(String img_main_size) {
		this.img_main_size = img_main_size;
	}

	public Info1Bean getInfo_1() {
		return info_1;
	}

	public void setInfo_1(Info1Bean info_1) {
		this.info_1 = info_1;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getResource_id() {
		return resource_id;
	}

	public void setResource_id(String resource_id) {
		this.resource_id = resource_id;
	}

	public String getSpend_minute() {
		return spend_minute;
	}

	public void setSpend_minute(String spend_minute) {
		this.spend_minute = spend_minute;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getWeekday() {
		return weekday;
	}

	public void setWeekday(int weekday) {
		this.weekday = weekday;
	}

	public AudioBean() {
	}

	/**
	 * Arguments are positional and 17 of the 19 are Strings, so swapping two of them compiles
	 * silently; the order follows the field declarations, with info_1 between img_main_size and
	 * language.
	 */
	public AudioBean(String author, String between, String between_age, String content, String fstatus, String id, String img_index, String img_index_size, String img_list, String img_list_size, String img_main, String img_main_size, Info1Bean info_1, String language, String resource_id, String spend_minute, String status, String summary, int weekday) {
		this.author = author;
		this.between = between;
		this.between_age = between_age;
		this.content = content;
		this.fstatus = fstatus;
		this.id = id;
		this.img_index = img_index;
		this.img_index_size = img_index_size;
		this.img_list = img_list;
		this.img_list_size = img_list_size;
		this.img_main = img_main;
		this.img_main_size = img_main_size;
		this.info_1 = info_1;
		this.language = language;
		this.resource_id = resource_id;
		this.spend_minute = spend_minute;
		this.status = status;
		this.summary = summary;
		this.weekday = weekday;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes and info_1 and weekday are not; Info1Bean has
		// no toString of its own, so info_1 prints as its class name, '@' and hash code, and a
		// null String field prints as 'null'.
		return "AudioBean{" +
				"author='" + author + '\'' +
				", between='" + between + '\'' +
				", between_age='" + between_age + '\'' +
				", content='" + content + '\'' +
				", fstatus='" + fstatus + '\'' +
				", id='" + id + '\'' +
				", img_index='" + img_index + '\'' +
				", img_index_size='" + img_index_size + '\'' +
				", img_list='" + img_list + '\'' +
				", img_list_size='" + img_list_size + '\'' +
				", img_main='" + img_main + '\'' +
				", img_main_size='" + img_main_size + '\'' +
				", info_1=" + info_1 +
				", language='" + language + '\'' +
				", resource_id='" + resource_id + '\'' +
				", spend_minute='" + spend_minute + '\'' +
				", status='" + status + '\'' +
				", summary='" + summary + '\'' +
				", weekday=" + weekday +
				'}';
	}

	/**
	 * Static, so it can be created without an enclosing AudioBean. Here card_type and category are
	 * Strings, while BookVideoData holds them as ints.
	 */
	public static class Info1Bean implements Serializable {
		/**
		 * Info1Bean has only the default constructor, so its four fields are filled only through
		 * these setters.
		 */
		private String card_type;
		private String category;
		private String lyrics;
		private String url;

		public String getCard_type() {
			return card_type;
		}

		public void setCard_type(String card_type) {
			this.card_type = card_type;
		}

		public String getCategory() {
			return category;
		}

		public void setCategory(String category) {
			this.category = category;
		}

		public String getLyrics() {
			return lyrics;
		}

		public void setLyrics(String lyrics) {
			this.lyrics = lyrics;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

	}
}
