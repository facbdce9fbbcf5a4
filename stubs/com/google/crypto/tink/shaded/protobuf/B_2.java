// Stand-in for Tink's shaded protobuf InvalidProtocolBufferException.
package com.google.crypto.tink.shaded.protobuf;

import java.io.IOException;

public class B_2 extends IOException {
}
