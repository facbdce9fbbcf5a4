// Stand-in for the credential manager's unknown-error exception.
package s4;

public class a_2 extends Exception {
    public a_2(String message) { super(message); }
}
