/*
 * Flags whether an item is in the recycle bin, 0 for no and 1 for yes.
 */
package com.zensadex.server.va.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 是否在回收站中枚举
 *
 */
@Getter
@AllArgsConstructor
public enum RecycledEnum {
    NO(0, "否"),
    YES(1, "是"),
    ;

    final Integer value;
    final String remark;


}
