// Stand-in for Tink's shaded protobuf message base (only named in signatures).
package com.google.crypto.tink.shaded.protobuf;

public abstract class a_2 {
}
