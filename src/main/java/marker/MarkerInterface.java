/*
 * Interface adding no members to those it inherits from c_2.
 */
package marker;

import o4.c_2;

public interface MarkerInterface extends c_2 {
}
