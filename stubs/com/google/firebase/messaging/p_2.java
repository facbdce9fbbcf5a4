// Stand-in for Firebase messaging's auto-init entry key: a holds the auto-init state and the messaging instance.
package com.google.firebase.messaging;

public class p_2 {
    public AutoInit a = new AutoInit();

    public static class AutoInit {
        public boolean enabled;
        public Object messaging;

        public boolean isEnabled() { return enabled; }
    }
}
