// Stand-in for the credential manager's callback: onResult or j(error), recorded.
package J;

public class g_2 {
    public Object result;
    public Object error;

    public void onResult(Object value) { result = value; }

    public void j(Object e) { error = e; }
}
