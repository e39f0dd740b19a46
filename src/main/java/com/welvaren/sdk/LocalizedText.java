package com.welvaren.sdk;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's texts are written in Chinese; on a device in another language they are shown in
 * English where a translation is known.
 */
public class LocalizedText {
	private static final Map<String, String> ENGLISH = new HashMap<String, String>();

	static {
		ENGLISH.put("请稍后", "Please wait");
		ENGLISH.put("發送訂單中...", "Sending the order...");
		ENGLISH.put("获取数据失败，请重新获取！", "Could not get the data, please try again!");
		ENGLISH.put("我知道了", "OK");
		ENGLISH.put("确定", "OK");
		ENGLISH.put("取消", "Cancel");
		ENGLISH.put("请选择充值方式", "Choose how to pay");
		ENGLISH.put("第三方充值", "Other payment");
		ENGLISH.put("充值", "Top up");
		ENGLISH.put("账号", "Account");
		ENGLISH.put("密码", "Password");
		ENGLISH.put("登录", "Login");
		ENGLISH.put("发现新版本", "A new version is available");
		ENGLISH.put("必须更新后才能继续游戏", "The game needs this update to go on");
		ENGLISH.put("更新", "Update");
		ENGLISH.put("助手", "Assistant");
		ENGLISH.put("服务器", "server");
	}

	public static String get(String text) {
		if ("zh".equals(Locale.getDefault().getLanguage())) {
			return text;
		}
		String english = ENGLISH.get(text);
		return english != null ? english : text;
	}
}
