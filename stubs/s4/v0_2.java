// Stand-in for the billing library's product details.
package s4;

public class v0_2 {
    public final String id;
    public final String b;
    public final String c;
    public final String d;

    v0_2(String id, String price, String title, String description) {
        this.id = id;
        this.b = price;
        this.c = title;
        this.d = description;
    }
}
