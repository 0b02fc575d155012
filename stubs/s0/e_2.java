// Stand-in for the database library's query type: its SQL, and binding its arguments onto a program.
package s0;

public interface e_2 {
    String j();

    void n(d_2 program);
}
