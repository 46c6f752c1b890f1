package com.zensadex.tools.charts.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 是/否标识，value 为存储和比较用的整数：1 是，0 否
 */
@Getter
@AllArgsConstructor
public enum BooleanEnum {
    /**
     * 是
     */
    YES(1),
    /**
     * 否
     */
    NO(0),

    ;

    final Integer value;
}
