// Stand-in for the WeChat SDK, written for this app; it always answers a pay request unpaid (errCode -1).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
