// Stand-in for the billing library's request listener.
package s4;

public interface n0_2<T> {
    void a(T result);

    void b(int responseCode, Exception e);
}
