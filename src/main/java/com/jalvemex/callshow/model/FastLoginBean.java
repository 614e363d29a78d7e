package com.jalvemex.callshow.model;

/**
 * 快速登录返回：到期时间，与 login/endTime 的返回同形
 */
public class FastLoginBean extends GetEndTime {
}
