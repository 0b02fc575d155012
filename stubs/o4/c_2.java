// Stand-in for a library's empty marker interface.
package o4;

public interface c_2 {
}
