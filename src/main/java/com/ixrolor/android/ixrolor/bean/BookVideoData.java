/*
 * Holds one entry of a BooksVideoBean's data list: a url plus category and card_type as ints,
 * which are 0 when the no-argument constructor is used.
 */
package com.ixrolor.android.ixrolor.bean;

 public class BookVideoData {
	private String url;
	private int category;
	private int card_type;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getCard_type() {
		return card_type;
	}

	public void setCard_type(int card_type) {
		this.card_type = card_type;
	}

	public BookVideoData(String url, int category, int card_type) {
		this.url = url;
		this.category = category;
		this.card_type = card_type;
	}

	public BookVideoData() {
	}

	@Override
	public String toString() {
		// Only url is quoted, e.g. BookVideoData{url='a.mp4', category=1, card_type=2}.
		return "BookVideoData{" +
				"url='" + url + '\'' +
				", category=" + category +
				", card_type=" + card_type +
				'}';
	}
}
