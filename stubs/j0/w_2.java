// Stand-in for media3's clipping configuration built from a clipping builder.
package j0;

import B1.C_2;

public class w_2 {
    private final C_2.ClippingBuilder builder;

    public w_2(C_2.ClippingBuilder builder) { this.builder = builder; }

    public C_2.Clipping a() { C_2.Clipping clipping = new C_2.Clipping(); clipping.a = builder.a; return clipping; }
}
