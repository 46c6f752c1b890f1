/*
 * Holds one index entry for a single column; setters return this object, so calls chain, and
 * Lombok also supplies getters and a toString.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@Setter
@ToString
@Accessors(chain = true)
public class IndexInfoMeta {
    /** 索引名 */
    private String indexName;
    /** 列名 */
    private String columnName;
    /** 不唯一 */
    private Boolean nonUnique;
    /** 索引类型 */
    private Short indexType;
    /** 列的序号 */
    private Short ordinalPosition;
    /** 排序方式 */
    private String ordering;
}
