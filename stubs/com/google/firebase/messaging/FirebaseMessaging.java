// Stand-in for FirebaseMessaging: k() starts a token sync.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    public void k() {}
}
