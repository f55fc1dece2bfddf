/*
 * Holds four values that only the constructor sets and only getters read back; no field is
 * checked, so null texts pass through as given.
 */
package com.raldator.jiajufengshui.newsbase;

/**
 * One row of an article list: the id that opens it and the texts the row shows.
 */
public class NewsBase {

	private int id;
	private String title;
	private String date;
	private String author;

	public NewsBase(int id, String title, String date, String author) {
		this.id = id;
		this.title = title;
		this.date = date;
		this.author = author;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getAuthor() {
		return author;
	}
}
