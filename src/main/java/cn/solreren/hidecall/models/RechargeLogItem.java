package cn.solreren.hidecall.models;

/** 充值记录（paylist） */
public class RechargeLogItem {
	private String createdate;
	private Double money;

	public String getCreatedate() {
		return createdate;
	}

	public Double getMoney() {
		return money;
	}
}
