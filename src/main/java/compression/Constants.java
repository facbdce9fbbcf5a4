package compression;

import N5.l_2;

public abstract class Constants {
    public static final l_2 prefix;

    static {
        l_2 companion = l_2.m;
        // Built once at class load and shared by all users.
        prefix = J4.a_2.h("000000ffff");
    }
}
