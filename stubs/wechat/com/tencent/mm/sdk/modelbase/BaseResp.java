// Stand-in for the WeChat SDK, written for this app; it always answers a pay request unpaid (errCode -1).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;

    public abstract int getType();
}
