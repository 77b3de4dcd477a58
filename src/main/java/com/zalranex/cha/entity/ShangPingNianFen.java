/*
 * Class with no fields or methods, so its instances carry no data.
 */
package com.zalranex.cha.entity;

public class ShangPingNianFen {
}
