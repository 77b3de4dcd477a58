// Stand-in for the WeChat SDK, written for this app; it always answers a pay request unpaid (errCode -1).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** A PayReq is answered unpaid: <package>.wxapi.WXPayEntryActivity is started with a pay answer. */
    boolean sendReq(BaseReq req);

    /** Hands the answer in the intent's extras to handler.onResp; false when there is none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
