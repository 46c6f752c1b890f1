/*
 * Groups list elements by an extracted key and returns only the groups with two or more members.
 * Both public overloads feed one private worker and differ only in the map they pass: an
 * insertion-ordered one, or one sorted by a comparator.
 */
package com.zensadex.starter.common.util;

import com.zensadex.starter.common.vo.DuplicateResult;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * 集合工具
 */
public final class CollectionUtil {

    /**
     * 按键找出重复元素，每组一个结果；键为 null 的元素不参与
     */
    public static <T, K> List<DuplicateResult<T, K>> findDuplicates(List<T> list, Function<T, K> keyExtractor) {
        return findDuplicates(list, keyExtractor, new LinkedHashMap<>());
    }

    /**
     * 同上，键按 comparator 判等（如 String.CASE_INSENSITIVE_ORDER）
     */
    public static <T, K> List<DuplicateResult<T, K>> findDuplicates(List<T> list, Function<T, K> keyExtractor,
                                                                    Comparator<K> comparator) {
        return findDuplicates(list, keyExtractor, new TreeMap<>(comparator));
    }

    /**
     * Example: keys a, b, a, c give one result, key a holding the first and third items in list
     * order. With a comparator, keys that compare as 0 share a group keyed by the first one seen,
     * e.g. "Ab" then "aB". An empty list gives an empty result.
     */
    private static <T, K> List<DuplicateResult<T, K>> findDuplicates(List<T> list, Function<T, K> keyExtractor,
                                                                     Map<K, List<T>> groups) {
        for (T item : list) {
            K key = keyExtractor.apply(item);
            if (key != null) {
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(item);
            }
        }
        List<DuplicateResult<T, K>> result = new ArrayList<>();
        groups.forEach((key, items) -> {
            if (items.size() > 1) {
                result.add(new DuplicateResult<>(key, items));
            }
        });
        return result;
    }

    private CollectionUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
