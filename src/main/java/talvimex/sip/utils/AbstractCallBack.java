package talvimex.sip.utils;

import android.content.Context;

import talvimex.sip.ui.MyApplication;

/**
 * Manage callback mechanism
 * 管理回调机制
 */
public abstract class AbstractCallBack {

	protected INativeInterface iNative;
	protected Context context;

	protected static AbstractCallBack instance;

	protected AbstractCallBack() {
        context = MyApplication.getContext();
        iNative = new INativeInterface();
	}
	
	/**
	 * Creates a MyCallBack on the first call; later calls return that same object.
	 */
	public static AbstractCallBack getInstance() {
		if (instance == null) {
			instance = new MyCallBack();
        }
		return instance;
	}

	/**
	 * Common operation when a callback result will get an html and we want to
	 * clean it
	 * 回调 html 的通用操作
	 */
	public String parseHtml(String html) {
		// Null or empty input is returned unchanged.
		if (html != null && html.length() >= 1) {

			html = html.trim();
			int posHtmlStart = html.indexOf("<body>");

			if (posHtmlStart >= 0) {
				// 6 is the length of "<body>", so the tag is dropped, e.g. "<html><body>x</body>"
				// yields "x".
				html = html.substring(posHtmlStart + 6);
			}

			// Searched after the start cut, so only a closing tag following "<body>" counts.
			int posHtmlEnd = html.indexOf("</body>");
			if (posHtmlEnd >= 0) {
				html = html.substring(0, posHtmlEnd);
			}
		}
		return html;
	}

	/**
	 * Gets the main url used for web services
	 * 获取网络连接的 URL
	 */
	public abstract String getMainUrl();

	/**
	 * Retrieve the local phone associated with the given code
	 * 按照指定的编码读取对应的电话
	 */
	public abstract String getLocal(String code);
	
	
	/**
	 * Shortcut to the implemented webservice
	 * 执行快捷方式
	 */
	public abstract String call(String hash);
	
	public abstract String getBalance(String account);
}
