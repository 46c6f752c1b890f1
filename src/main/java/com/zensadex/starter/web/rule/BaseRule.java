/*
 * Abstract base for rules that turn any object into a string.
 */
package com.zensadex.starter.web.rule;

import java.util.function.Function;

public abstract class BaseRule implements Function<Object, String> {
}
