/*
 * Holds string keys for intents, extras and stored data, plus charset and digest algorithm names.
 * Most keys start with a prefix built from the app label, version name and version code; a label
 * App, name 1.2 and code 5 give App.1.2.5.action.update.
 */
package talvimex.sip.utils;

import cn.solreren.hidecall.R;

import talvimex.sip.ui.MyApplication;

public class ConstValues {
	public static final String DATA_ID="data.id";
	/**
	 * Static fields call this while the class initialises, so MyApplication's context and instance
	 * must be ready before ConstValues is first used. The keys change whenever the version
	 * changes.
	 */
	public static final String getPrefix(){
		return MyApplication.getContext().getString(R.string.app_name)+"."+MyApplication.getInstance().getVersionName()+"."+MyApplication.getInstance().getVersionCode()+".";
	}
	
	public static final String DATA_UPDATE_SHOW_RESULT_DIALOG=getPrefix()+"data.update.show.result.dialog";
	public static final String DATA_UPDATEINFO=getPrefix()+"data.update.info";
	public static final String ACTION_UPDATE=getPrefix()+"action.update";
	
	public static final String ACTION_BALANCE=getPrefix()+"action.balance";
	public static final String DATA_BALANCE=getPrefix()+"data.balance";
	
	public static final String DATA_CONTACT_NUMBER=getPrefix()+"user.contact.number";
	
	public static final String DATA_NEWS_TITLE=getPrefix()+"news.title";
	public static final String DATA_NEWS_CONTENT=getPrefix()+"news.content";
	public static final String DATA_NEWS_URL=getPrefix()+"news.url";
	

	public static final String ACTION_REGISTER_CODE = getPrefix()+"action.registercode";
	public static final String ACTION_REGISTER_CODE_DATA = getPrefix()+"action.registercode.data";
	public static final String DATA_WEB_TITLE = getPrefix()+"data.web.title";
	public static final String DATA_WEB_URL = getPrefix()+"data.web.url";
	public static final String ACTION_JCSIP_CALL_DATA = getPrefix()+"action.jcsip.call.data";
	
	
	public static final String GB2312="gb2312";
	public static final String UTF8="utf8";
	
	public static final String MD5="MD5";
	public static final String SHA1="SHA1";
	public static final String SHA256="SHA-256";
}
