// Stand-in for the WeChat OpenSDK's WXAPIFactory (com.tencent.mm.opensdk): WeChat is not
// installed here, so registerApp and sendReq fail and no payment is ever made or reported as
// made. handleIntent reads an answer in WeChat's extras ("_wxapi_command_type",
// "_wxapi_baseresp_errcode") from the intent that started the entry activity, so only the caller
// that builds that intent decides what it says.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return false;
            }

            public boolean sendReq(BaseReq req) {
                return false;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", -2);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
