// Stand-in for Firebase's delegating scheduled future.
package J3;

public class i extends t.g_2 {
}
