/*
 * Pairs a key with the elements that share it; CollectionUtil fills it only with groups of at
 * least two.
 */
package com.zensadex.starter.common.vo;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 一组重复项：重复的键值及持有该值的元素
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DuplicateResult<T, K> {

    private K duplicateValue;

    private List<T> duplicateList;
}
