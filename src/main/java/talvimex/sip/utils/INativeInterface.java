package talvimex.sip.utils;

public class INativeInterface {
	
	//获取相关URL
	public String getUrl(String type){
		return null;
	}
	
	//获取用户余额
	public String getBalance(String number,String onlyNumber,String token){
		return null;
	}
	
	//GET请求
    public static String doGet(String url, String params) {
    	return null;
    }
    
    //发起呼叫
    public String makeCall(String sipNum, String start, String toCallNumber, String onlyNumber, String key_balance_text){
    	return null;
    }
}
