package cn.solreren.services;

public class ReturnData {
    private Integer code;
    private String msg;
    private Object data;

    public ReturnData(Integer code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return GsonTools.toJson(this);
    }
}
