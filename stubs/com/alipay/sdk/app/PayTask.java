// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): Alipay is not available here, so
// every payment comes back unpaid ("6001", not "9000") and nothing is charged or granted.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** The result map of a payment: resultStatus, result, memo. Never paid. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // orderInfo and isShowPayLoading are ignored and nothing blocks, unlike Alipay's payV2,
        // which waits while the user pays.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "Alipay is not available");
        return result;
    }
}
