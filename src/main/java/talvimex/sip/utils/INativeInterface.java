/*
 * Fetches a URL with HTTP GET through the static doGet and returns the body decoded as text.
 */
package talvimex.sip.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
    public static String doGet(String url, String charset) {
    	try {
    		// Connecting and reading each time out after 5000 ms. Any exception, such as a bad
    		// URL, a timeout, an error status that makes getInputStream throw, or an unknown
    		// charset name, returns null instead.
    		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    		conn.setConnectTimeout(5000);
    		conn.setReadTimeout(5000);
    		InputStream in = conn.getInputStream();
    		ByteArrayOutputStream out = new ByteArrayOutputStream();
    		byte[] buf = new byte[4096];
    		int n;
    		// The whole body is buffered in 4096-byte chunks and decoded once at the end, so
    		// multi-byte characters split across chunks still decode correctly.
    		while ((n = in.read(buf)) > 0) {
    			out.write(buf, 0, n);
    		}
    		in.close();
    		conn.disconnect();
    		return new String(out.toByteArray(), charset);
    	} catch (Exception e) {
    		return null;
    	}
    }
    
    //发起呼叫
    public String makeCall(String sipNum, String start, String toCallNumber, String onlyNumber, String key_balance_text){
    	return null;
    }
}
