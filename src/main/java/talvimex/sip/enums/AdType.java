package talvimex.sip.enums;

/**
 * 广告展示类型（服务器的广告设置）
 */
public enum AdType {
    A("A", "充值用户展示广告"),
    B("B", "未充值用户展示广告"),
    C("C", "充值3天以上用户展示广告"),
    D("D", "充值7天以上用户展示广告"),
    E("E", "所有用户展示广告");


    private String type;
    private String desc;

    AdType( String type, String desc ){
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
