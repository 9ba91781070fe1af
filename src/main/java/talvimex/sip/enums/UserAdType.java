package talvimex.sip.enums;

/**
 * 用户广告资料
 */
public enum UserAdType {
    COMMON("a", "普通用户"),
    RECHARGE("b", "充值用户"),
    RECHARGE3("c","充值3天用户"),
    RECHARGE7("d","充值7天用户");


    private String type;
    private String desc;

    UserAdType( String type, String desc ){
        this.type = type;
        this.desc = desc;
    }

    public String getType(){
        return type;
    }
    public String getDesc(){
        return desc;
    }

}
