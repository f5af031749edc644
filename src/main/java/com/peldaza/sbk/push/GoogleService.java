/*
 * Firebase messaging service subclass adding no behavior beyond library defaults.
 */
package com.peldaza.sbk.push;

import com.google.firebase.messaging.FirebaseMessagingService;

public class GoogleService extends FirebaseMessagingService {
}
