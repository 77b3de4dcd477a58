// Stand-in for the WeChat SDK, written for this app; it always answers a pay request unpaid (errCode -1).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return 5;
    }
}
