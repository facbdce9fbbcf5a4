// Stand-in for Tink's shaded protobuf ByteString (only named in signatures).
package com.google.crypto.tink.shaded.protobuf;

public class h_2 {
}
