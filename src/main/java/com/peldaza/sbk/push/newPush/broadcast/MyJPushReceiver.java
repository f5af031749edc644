/*
 * JPush message receiver subclass keeping all library default handling unchanged.
 */
package com.peldaza.sbk.push.newPush.broadcast;

import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushReceiver extends JPushMessageReceiver {
}
