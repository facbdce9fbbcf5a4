// Stand-in for a credential error event.
package K;

public class h_2 {
}
