/*
 * Holds a flat, mutable snapshot of one MySQL-style table's details, such as engine, row format,
 * collation and size statistics, together with its column list and foreign-key list, and extends
 * TableDetailMeta with private fields of its own. No field has an initializer and no constructor
 * is declared, so every value starts null. Callers populate it through the setters in any order
 * and read it through the getters. toString prints all fields, both lists included, in declaration
 * order.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

import java.util.List;

/**
 * @description 增强的表详情信息
 **/

public class PolarMySqlTableDetailMeta extends TableDetailMeta {

    /**
     * All fields are private to this class, so the accessors below touch only these copies and
     * never pass values to TableDetailMeta.
     */
    private String tableName; //表名称
    /**
     * 表的类型为 BASE TABLE ：标准的MySQL表 VIEW ：MySQL的视图 SYSTEM VIEW ：Information_schema中的表
     */
    private String tableType; //表类型
    /**
     * 注释信息
     */
    private String remarks; //表解释
    /**
     * 表注释
     */
    private String tableComment; //表注释
    /**
     * 表记录数 对于InnoDB引擎表该数据不精确，如需获得精确值，请使用SELECT COUNT(*)。
     */
    private Long tableRows; // 表记录数
    /**
     * 平均行长度 对于InnoDB引擎表该数据不精确。
     */
    private Long avgRowLength; // 平均行长度
    /**
     * 数据大小（字节）
     */
    private Long dataLength; // 数据大小
    /**
     * 对于MyISAM引擎，指定 数据文件大小 ；对于其他存储引擎而言，该字段值为“null”
     */
    private Long maxDataLength; // 最大数据量
    /**
     * 索引大小
     */
    private Long indexLength; // 索引大小
    /**
     * 对于InnoDB引擎，指定the allocated free space for the tablespace containing the table ， 即表所在的表空间内的空闲空间； 对于MyISAM引擎，指定the allocated but currently unused space in the data file containing the table ，即数据文件中的未使用的空间。
     */
    private Long dataFree; // 数据碎片

    /**
     * 库名
     */
    private String tableCatalog; // 库名称
    /**
     * 表引擎
     */
    private String engine; // 表引擎
    /**
     * 版本
     */
    private Integer version; // 版本
    /**
     * 行格式 MyISAM引擎的两个可选值为Dynamic和Fixed InnoDB引擎的两个可选值为Compact和Redundant
     */
    private String rowFormat; // 行格式
    /**
     * 表的字符集和排序规则
     */
    private String tableCollation; // 排序规则
    /**
     * 创建时间
     */
    private String createTime; // 创建时间
    /**
     * 修改时间
     */
    private String updateTime; // 修改时间
    /**
     * 检测时间
     */
    private String checkTime; // 检测时间

    /**
     * columns and foreignKeys hold whatever list reference the setter receives; the object neither
     * copies nor wraps it, so later changes the caller makes to that list show up here, and the
     * getters hand out that same list to be changed by whoever reads it.
     */
    private List<ColumnMeta> columns;       // 字段列表
    private List<ForeignKeyMeta> foreignKeys;       // 外键信息

    /**
     * Getters return stored values unchanged; the Long and Integer fields come back null when
     * unset, so unboxing them without a check throws NullPointerException.
     */
    public String getTableName() {
        return this.tableName;
    }

    public String getTableType() {
        return this.tableType;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public String getTableComment() {
        return this.tableComment;
    }

    public Long getTableRows() {
        return this.tableRows;
    }

    public Long getAvgRowLength() {
        return this.avgRowLength;
    }

    public Long getDataLength() {
        return this.dataLength;
    }

    public Long getMaxDataLength() {
        return this.maxDataLength;
    }

    public Long getIndexLength() {
        return this.indexLength;
    }

    public Long getDataFree() {
        return this.dataFree;
    }

    public String getTableCatalog() {
        return this.tableCatalog;
    }

    public String getEngine() {
        return this.engine;
    }

    public Integer getVersion() {
        return this.version;
    }

    public String getRowFormat() {
        return this.rowFormat;
    }

    public String getTableCollation() {
        return this.tableCollation;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public String getCheckTime() {
        return this.checkTime;
    }

    public List<ColumnMeta> getColumns() {
        return this.columns;
    }

    public List<ForeignKeyMeta> getForeignKeys() {
        return this.foreignKeys;
    }

    /**
     * Setters assign the argument directly with no validation; passing null clears a field, and a
     * later call replaces an earlier one.
     */
    public void setTableName(final String tableName) {
        this.tableName = tableName;
    }

    public void setTableType(final String tableType) {
        this.tableType = tableType;
    }

    public void setRemarks(final String remarks) {
        this.remarks = remarks;
    }

    public void setTableComment(final String tableComment) {
        this.tableComment = tableComment;
    }

    public void setTableRows(final Long tableRows) {
        this.tableRows = tableRows;
    }

    public void setAvgRowLength(final Long avgRowLength) {
        this.avgRowLength = avgRowLength;
    }

    public void setDataLength(final Long dataLength) {
        this.dataLength = dataLength;
    }

    public void setMaxDataLength(final Long maxDataLength) {
        this.maxDataLength = maxDataLength;
    }

    public void setIndexLength(final Long indexLength) {
        this.indexLength = indexLength;
    }

    public void setDataFree(final Long dataFree) {
        this.dataFree = dataFree;
    }

    public void setTableCatalog(final String tableCatalog) {
        this.tableCatalog = tableCatalog;
    }

    public void setEngine(final String engine) {
        this.engine = engine;
    }

    public void setVersion(final Integer version) {
        this.version = version;
    }

    public void setRowFormat(final String rowFormat) {
        this.rowFormat = rowFormat;
    }

    public void setTableCollation(final String tableCollation) {
        this.tableCollation = tableCollation;
    }

    public void setCreateTime(final String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(final String updateTime) {
        this.updateTime = updateTime;
    }

    public void setCheckTime(final String checkTime) {
        this.checkTime = checkTime;
    }

    /**
     * setColumns keeps the caller's list itself; passing null makes getColumns return null rather
     * than an empty list, so readers must handle both null and empty.
     */
    public void setColumns(final List<ColumnMeta> columns) {
        this.columns = columns;
    }

    public void setForeignKeys(final List<ForeignKeyMeta> foreignKeys) {
        this.foreignKeys = foreignKeys;
    }

    /**
     * Concatenates every field in declaration order through its getter; null fields print as null,
     * and columns and foreignKeys are rendered by the lists' own toString, so the output grows
     * with the number of columns and keys. super.toString() is not called, so nothing from
     * TableDetailMeta appears. A new field must be added here by hand to be printed.
     */
    @Override
    public String toString() {
        return "PolarMySqlTableDetailMeta(tableName=" + this.getTableName() + ", tableType=" + this.getTableType() + ", remarks=" + this.getRemarks() + ", tableComment=" + this.getTableComment() + ", tableRows=" + this.getTableRows() + ", avgRowLength=" + this.getAvgRowLength() + ", dataLength=" + this.getDataLength() + ", maxDataLength=" + this.getMaxDataLength() + ", indexLength=" + this.getIndexLength() + ", dataFree=" + this.getDataFree() + ", tableCatalog=" + this.getTableCatalog() + ", engine=" + this.getEngine() + ", version=" + this.getVersion() + ", rowFormat=" + this.getRowFormat() + ", tableCollation=" + this.getTableCollation() + ", createTime=" + this.getCreateTime() + ", updateTime=" + this.getUpdateTime() + ", checkTime=" + this.getCheckTime() + ", columns=" + this.getColumns() + ", foreignKeys=" + this.getForeignKeys() + ")";
    }
}
