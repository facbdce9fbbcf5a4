// Stand-in for Firebase messaging's intent with its finishing task.
package com.google.firebase.messaging;

import android.content.Intent;
import tasks.CompletionSource;

public class H_2 {
    public Intent a;
    public CompletionSource b = new CompletionSource();

    public H_2(Intent intent) { a = intent; }
}
