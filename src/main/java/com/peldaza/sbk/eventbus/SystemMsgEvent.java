package com.peldaza.sbk.eventbus;

/**
 * Posted when a push message arrived; has no fields, the class itself is the signal.
 */
public class SystemMsgEvent {
}
