/*
 * Converts any object to its String.valueOf text, but keeps null as null instead of the text
 * "null".
 */
package com.zensadex.starter.web.rule;

import java.util.function.Function;

public class ObjectToStringRule implements Function<Object, String> {
    @Override
    public String apply(Object s) {
        if (s == null) {
            return null;
        } else {
            return String.valueOf(s);
        }
    }
}
