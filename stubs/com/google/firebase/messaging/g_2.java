// Stand-in for Firebase messaging's intent service: a() finishes the task started for an intent.
package com.google.firebase.messaging;

import android.content.Intent;

public class g_2 {
    public void a(Intent intent) {}

    public void handleIntent(Intent intent) {}
}
