// Stand-in for the credential manager's response.
package J;

public class n_2 {
}
