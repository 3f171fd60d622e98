/*
 * Declares an empty abstract class, which can never be instantiated directly.
 */
package com.alravik.flowmark;

public abstract class AbstractFlowmarkBase {
}
