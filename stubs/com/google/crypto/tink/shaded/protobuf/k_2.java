// Stand-in for Tink's shaded protobuf CodedOutputStream size helpers: a0 the varint size of a
// value, b0 the size of a field tag.
package com.google.crypto.tink.shaded.protobuf;

public final class k_2 {
    public static int a0(int value) {
        return (31 - Integer.numberOfLeadingZeros(value | 1)) / 7 + 1;
    }

    public static int b0(int fieldNumber) {
        return a0(fieldNumber << 3);
    }
}
