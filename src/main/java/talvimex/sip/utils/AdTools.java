/*
 * Decides whether an ad may be shown by combining two stored preferences: the configured ad type
 * and the time of the user's last recharge. getAdType maps the stored string to an AdType,
 * getUserAdType turns the timestamp into an age bucket, and canShowAd checks the pair.
 */
package talvimex.sip.utils;

import talvimex.sip.enums.AdType;
import talvimex.sip.enums.UserAdType;

/**
 * 广告工具类
 */
public class AdTools {

	/**
	 * 获取广告类型
	 */
	public static AdType getAdType(){
		String adStr = CallBackPreferencesWrapper.getInstance().getPreferenceStringValue(CallBackPreferencesWrapper.PREF_AD_TYPE);
		if(!StringTools.isNull(adStr)){
			for (AdType adType : AdType.values()) {
				// Matching ignores case. An empty or unknown value yields null, and canShowAd
				// answers false for null.
				if(adStr.equalsIgnoreCase(adType.getType())){
					return adType;
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取用户广告类型
	 */
	public static UserAdType getUserAdType(){
		String userAdStr = CallBackPreferencesWrapper.getInstance().getPreferenceStringValue(CallBackPreferencesWrapper.PREF_USER_AD_TYPE);
		if(!StringTools.isNull(userAdStr)){
			try {
				Long rechargeTime = Long.parseLong(userAdStr);
				if (rechargeTime != null) {
					long now = System.currentTimeMillis();
					// The value is a millisecond timestamp. An age over 604,800,000 ms (7 days)
					// gives RECHARGE7, over 3 days gives RECHARGE3, and anything newer gives
					// RECHARGE. A non-numeric value falls through to COMMON.
					if (now - rechargeTime > 7 * 24 * 3600 * 1000) {
						return UserAdType.RECHARGE7;
					}
					if (now - rechargeTime > 3 * 24 * 3600 * 1000) {
						return UserAdType.RECHARGE3;
					}
					return UserAdType.RECHARGE;
				}
			} catch (Exception e) {
			}
		}
		return UserAdType.COMMON;
	}
	
	/**
	 * 判断是否能展示广告
	 */
	public static boolean canShowAd(){
		 AdType adType = getAdType();
		 UserAdType userAdType = getUserAdType();
		 if(adType != null){
			 // A allows any recharged user, B only COMMON users, C recharges older than 3 days, D
			 // older than 7 days, and E everyone.
			 if(adType.equals(AdType.A)){
				 return (userAdType != null && (userAdType.equals(UserAdType.RECHARGE) || userAdType.equals(UserAdType.RECHARGE3) || userAdType.equals(UserAdType.RECHARGE7))) ? true : false;
			 }else if(adType.equals(AdType.B)){
				 return (userAdType != null && (!userAdType.equals(UserAdType.RECHARGE) && !userAdType.equals(UserAdType.RECHARGE3) && !userAdType.equals(UserAdType.RECHARGE7))) ? true : false;
			 }else if(adType.equals(AdType.C)){
				 return (userAdType != null && (userAdType.equals(UserAdType.RECHARGE3) || userAdType.equals(UserAdType.RECHARGE7))) ? true : false;
			 }else if(adType.equals(AdType.D)){
				 return (userAdType != null && (userAdType.equals(UserAdType.RECHARGE7))) ? true : false;
			 }else if(adType.equals(AdType.E)){
				 return true;
			 }
		 }
		 return false;
	}
	
}
