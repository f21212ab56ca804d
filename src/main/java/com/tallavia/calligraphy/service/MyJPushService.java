/*
 * Empty subclass of the push SDK's common service that adds no behavior of its own.
 */
package com.tallavia.calligraphy.service;

import cn.jpush.android.service.JCommonService;

public class MyJPushService extends JCommonService{
}
