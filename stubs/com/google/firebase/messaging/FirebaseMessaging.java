// Stand-in for FirebaseMessaging: k() starts a token sync, counted here.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    public int syncs;

    public void k() { syncs++; }
}
