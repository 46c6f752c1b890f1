/*
 * Holds one foreign-key link, a foreign-key column and the primary-key column it points to;
 * chained setters return this object, so an instance can be filled in one expression.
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
public class ForeignKeyMeta {
    /** 外键名 */
    private  String fkName;
    /** 主键表名 */
    private  String pkTableName;
    /** 主键列名 */
    private  String pkColumnName;
    /** 外键表名 */
    private  String fkTableName;
    /** 外键列名 */
    private  String fkColumnName;


}
