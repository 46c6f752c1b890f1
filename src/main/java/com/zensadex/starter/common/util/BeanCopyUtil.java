/*
 * Copies properties between beans through Spring's BeanUtils, one at a time or over a list; copies
 * are shallow and share nested objects.
 */
package com.zensadex.starter.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.springframework.beans.BeanUtils;

/**
 * 属性拷贝：同名且类型兼容的属性（含泛型）才会拷贝，其余跳过
 */
public final class BeanCopyUtil {

    public static void copyProperties(Object source, Object target) {
        BeanUtils.copyProperties(source, target);
    }

    /**
     * Calls the supplier once per source, so every element gets a fresh target; an empty list
     * yields an empty list.
     */
    public static <S, T> List<T> copyListProperties(List<S> sources, Supplier<T> target) {
        List<T> list = new ArrayList<>(sources.size());
        for (S source : sources) {
            T t = target.get();
            BeanUtils.copyProperties(source, t);
            list.add(t);
        }
        return list;
    }

    private BeanCopyUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
