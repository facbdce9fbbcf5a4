// Stand-in for the credential manager's callback: onResult or j(error).
package J;

public class g_2 {
    public void onResult(Object value) {}

    public void j(Object e) {}
}
