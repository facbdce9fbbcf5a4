// Stand-in for Firebase messaging's intent service: a() finishes the task started for an intent.
package com.google.firebase.messaging;

import android.content.Intent;
import java.util.ArrayList;
import java.util.List;

public class g_2 {
    public List<Intent> finished = new ArrayList<>();

    public void a(Intent intent) { finished.add(intent); }

    public List<Intent> handled = new ArrayList<>();

    public void handleIntent(Intent intent) { handled.add(intent); }
}
