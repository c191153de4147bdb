// Stand-in for the WeChat OpenSDK's PayResp (com.tencent.mm.opensdk): the answer to a PayReq that
// WeChat hands to the app's wxapi.WXPayEntryActivity.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
