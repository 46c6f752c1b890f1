/*
 * A single-method predicate over T, which lets a lambda stand in for it.
 */
package com.zensadex.server.va.handler;

@FunctionalInterface
public interface ValidDataOperator<T> {
    boolean operate(T pair);
}
