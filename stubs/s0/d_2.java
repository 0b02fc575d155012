// Stand-in for the database library's program type: binds arguments by position (from 1).
package s0;

public interface d_2 {
    void D(int position, long value);

    void H(int position, byte[] value);

    void m(int position, String value);

    void t(int position);

    void u(int position, double value);

    void close();
}
