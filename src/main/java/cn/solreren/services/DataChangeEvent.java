package cn.solreren.services;

/** EventBus 数据变化事件，如 "wx_pay_success" */
public class DataChangeEvent {
    private String dataName;

    public DataChangeEvent(String dataName) {
        this.dataName = dataName;
    }

    public String getDataName() {
        return dataName;
    }
}
