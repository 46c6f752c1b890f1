/*
 * Pairs a MyBatis-Plus SFunction with a value of its result type R. Lombok adds getters, toString
 * and setters that return this, so calls can be chained.
 */
package com.zensadex.server.va.handler;

import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@Setter
@ToString
@Accessors(chain = true)
public class SFunctionValuePair<T, R> {
    private SFunction<T, R> function;
    private R value;

    public SFunctionValuePair(final SFunction<T, R> function, final R value) {
        this.function = function;
        this.value = value;
    }
}
