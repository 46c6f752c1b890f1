/*
 * Plain holder for one table's detail values and its column and foreign-key lists, added to
 * TableDetailMeta; Lombok generates getters, setters and a toString that covers only the fields
 * declared here.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MySqlTableDetailMeta extends TableDetailMeta {
    /** 表名 */
    private  String tableName;
    /** 表类型 */
    private  String tableType;
    /** 备注 */
    private  String remarks;
    /** 表注释 */
    private  String tableComment;
    /** 包含行数 */
    private  Long tableRows;
    /** 平均行长度 */
    private  Long avgRowLength;
    /** 数据长度 */
    private  Long dataLength;
    /** 最大数据文件空间 */
    private  Long maxDataLength;
    /** 索引文件使用空间 */
    private  Long indexLength;
    /** 已分配未使用的空间 */
    private  Long dataFree;
    /** 所在的数据库 */
    private  String tableCatalog;
    /** 表的引擎 */
    private  String engine;
    /** 版本 */
    private  Integer version;
    /** 行存储方式 */
    private  String rowFormat;
    /** 排序规则 */
    private  String tableCollation;
    /** 创建时间 */
    private  String createTime;
    /** 更新时间 */
    private  String updateTime;
    /** 上次检查时间 */
    private  String checkTime;
    /** 列列表 */
    private  List<ColumnMeta> columns;
    /** 外键列表 */
    private  List<ForeignKeyMeta> foreignKeys;

}
