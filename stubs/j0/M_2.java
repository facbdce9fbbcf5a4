// Stand-in for media3's ParserException: a malformed media, playlist or protocol message.
package j0;

public class M_2 extends java.io.IOException {
    public M_2(String message, Throwable cause) {
        super(message, cause);
    }

    public static M_2 b(String message, Throwable cause) {
        return new M_2(message, cause);
    }
}
