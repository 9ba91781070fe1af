package cn.solreren.hidecall.models;

/** 内容项：title，text（正文或网页地址），createTime（毫秒） */
public class AdItem {
	private String title;
	private String text;
	private Long createTime;

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public Long getCreateTime() {
		return createTime;
	}
}
