// Stand-in for Firebase (not served by any registry): a message handed to FirebaseMessagingService.
package com.google.firebase.messaging;

public class RemoteMessage {
}
