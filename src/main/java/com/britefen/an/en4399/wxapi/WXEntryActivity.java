package com.britefen.an.en4399.wxapi;

import com.welvaren.sdk.wxapi.WXEventHandlerActivity;

/**
 * 微信SDK接口分享接口类
 */
public class WXEntryActivity extends WXEventHandlerActivity{

}
