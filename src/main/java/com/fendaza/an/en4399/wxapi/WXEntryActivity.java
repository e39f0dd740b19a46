/*
 * Handles WeChat callbacks entirely through the inherited WXEventHandlerActivity, adding nothing.
 */
package com.fendaza.an.en4399.wxapi;

import com.welvaren.sdk.wxapi.WXEventHandlerActivity;

public class WXEntryActivity extends WXEventHandlerActivity {

}
