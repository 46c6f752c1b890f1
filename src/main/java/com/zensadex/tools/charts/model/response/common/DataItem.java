/*
 * Chart data block: an id plus values of generic type T.
 */
package com.zensadex.tools.charts.model.response.common;

import lombok.Data;

/**
 * VChart 数据项
 */
@Data
public class DataItem<T> {

    private String id;

    private T values;
}
