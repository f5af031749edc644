/*
 * A marker with no state; posting it is the whole message.
 */
package com.peldaza.sbk.eventbus;

public class RefreshAuctioningEvent {

}
