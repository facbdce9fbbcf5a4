// Stand-in for Firebase messaging's request deduplicator: b maps each pending key to its task.
package com.google.firebase.messaging;

import collection.LookupMap;

public class j_2 {
    public Object b = new LookupMap();
}
