package com.brilezo.data;

/**
 * 资讯条目
 */
public class NewsItem {

	private String content;
	private String date;
	private String imgLink;
	private String showDeailUrl;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getImgLink() {
		return imgLink;
	}

	public void setImgLink(String imgLink) {
		this.imgLink = imgLink;
	}

	public String getShowDeailUrl() {
		return showDeailUrl;
	}

	public void setShowDeailUrl(String showDeailUrl) {
		this.showDeailUrl = showDeailUrl;
	}
}
