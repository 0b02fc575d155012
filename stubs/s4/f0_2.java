// Stand-in for the billing library's purchase.
package s4;

public class f0_2 {
    public final String id;
    public final a_2 state;

    f0_2(String id, a_2 state) {
        this.id = id;
        this.state = state;
    }

    public enum a_2 {
        PURCHASED
    }
}
