package cn.solreren.hidecall.models;

/** 通话记录（listcdr） */
public class CallLogItem {
	private String callee;
	private Integer callunit;
	private String setuptime;
	private Double fee;
	private String recUrl;

	public String getCallee() {
		return callee;
	}

	public Integer getCallunit() {
		return callunit;
	}

	public String getSetuptime() {
		return setuptime;
	}

	public Double getFee() {
		return fee;
	}

	public String getRecUrl() {
		return recUrl;
	}
}
