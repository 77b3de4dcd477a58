package com.zalranex.cha.entity;

/**
 * 订单的收货地址 (DingDanInfo.address): 与收货地址 DiZhi 同一种数据
 */
public class DiZHiList1 extends DiZhi {
}
