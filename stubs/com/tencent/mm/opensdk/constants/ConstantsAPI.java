// Stand-in for the WeChat OpenSDK's ConstantsAPI (com.tencent.mm.opensdk): only the command type
// the app reads.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
