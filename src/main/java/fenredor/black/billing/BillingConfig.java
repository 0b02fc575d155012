/*
 * Subclass of m_2.c_2 that adds no members or behaviour of its own.
 */
package fenredor.black.billing;

import s4.m_2;

public class BillingConfig extends m_2.c_2 {}
