package cn.solreren.hidecall.models;

/** 充值套餐（userrechargeplan） */
public class RechargeItem {
	private Integer id;
	private String name;
	private String text;
	private Double money;
	private Double realMoney;
	private String agentId;

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public Double getMoney() {
		return money;
	}

	public Double getRealMoney() {
		return realMoney;
	}

	public String getAgentId() {
		return agentId;
	}
}
