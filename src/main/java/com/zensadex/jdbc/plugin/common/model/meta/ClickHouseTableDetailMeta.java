/*
 * Holds table-level metadata for a ClickHouse table as a mutable bean extending TableDetailMeta,
 * with the same fields, types and accessors as the MySQL variant: name, type, comments, row and
 * size statistics, engine, row format, collation, timestamps and column and foreign-key lists.
 * Fields start null and are filled through setters with no validation, and toString lists them in
 * declaration order under this class's name.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

import java.util.List;

/**
 * Declares no constructor, so the implicit no-argument one leaves every field declared here null
 * until its setter runs.
 */
public class ClickHouseTableDetailMeta extends TableDetailMeta{
	/**
	 * 表名
	 */
	private String tableName;

	/**
	 * 表类型
	 */
	private String tableType;

	/**
	 * 备注
	 */
	private String remarks;

	/**
	 * 表注释
	 */
	private String tableComment;

	/**
	 * 表的记录数
	 */
	private Long tableRows;

	/**
	 * 表的平均记录长度
	 */
	private Long avgRowLength;

	/**
	 * 表的数据长度
	 */
	private Long dataLength;
	/**
	 * 表的最大表数据长度
	 */
	private Long maxDataLength;

	/**
	 * 表的索引长度
	 */
	private Long indexLength;

	/**
	 * 表的碎片空间
	 */
	private Long dataFree;

	/**
	 * 归属的数据库名
	 */
	private String tableCatalog;

	/**
	 * 引擎
	 */
	private String engine;

	/**
	 * 版本号
	 */
	private Integer version;

	/**
	 * 表的存放格式
	 */
	private String rowFormat;

	/**
	 * 校验规则
	 */
	private String tableCollation;

	/**
	 * 创建时间
	 */
	private String createTime;

	/**
	 * 更新时间
	 */
	private String updateTime;

	/**
	 * 检查时间
	 */
	private String checkTime;

	/**
	 * 所有列信息
	 */
	private List<ColumnMeta> columns;

	/**
	 * 所有外键信息
	 */
	private List<ForeignKeyMeta> foreignKeys;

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

	/**
	 * Row and size figures are boxed Long values; an unset one returns null, so sums such as
	 * dataLength + indexLength need a null check before unboxing.
	 */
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

	/**
	 * Version is kept as an Integer, matching the MySQL variant but not the Postgres one, which
	 * uses a String.
	 */
	public Integer getVersion() {
		return this.version;
	}

	public String getRowFormat() {
		return this.rowFormat;
	}

	public String getTableCollation() {
		return this.tableCollation;
	}

	/**
	 * Create, update and check times are plain strings returned exactly as set; no parsing or
	 * ordering between them is enforced.
	 */
	public String getCreateTime() {
		return this.createTime;
	}

	public String getUpdateTime() {
		return this.updateTime;
	}

	public String getCheckTime() {
		return this.checkTime;
	}

	/**
	 * Returns the stored list instance itself, so edits through it change what this object
	 * reports; null if setColumns was never called.
	 */
	public List<ColumnMeta> getColumns() {
		return this.columns;
	}

	public List<ForeignKeyMeta> getForeignKeys() {
		return this.foreignKeys;
	}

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

	public void setColumns(final List<ColumnMeta> columns) {
		this.columns = columns;
	}

	/**
	 * Keeps the caller's list reference as given, including null, without copying its elements.
	 */
	public void setForeignKeys(final List<ForeignKeyMeta> foreignKeys) {
		this.foreignKeys = foreignKeys;
	}

	@Override
	public String toString() {
		// Concatenates each getter's value, so null fields print as "null" and lists show their
		// elements through their own toString; TableDetailMeta's state is left out because
		// super.toString is not called.
		return "ClickHouseTableDetailMeta(tableName=" + this.getTableName() + ", tableType=" + this.getTableType() + ", remarks=" + this.getRemarks() + ", tableComment=" + this.getTableComment() + ", tableRows=" + this.getTableRows() + ", avgRowLength=" + this.getAvgRowLength() + ", dataLength=" + this.getDataLength() + ", maxDataLength=" + this.getMaxDataLength() + ", indexLength=" + this.getIndexLength() + ", dataFree=" + this.getDataFree() + ", tableCatalog=" + this.getTableCatalog() + ", engine=" + this.getEngine() + ", version=" + this.getVersion() + ", rowFormat=" + this.getRowFormat() + ", tableCollation=" + this.getTableCollation() + ", createTime=" + this.getCreateTime() + ", updateTime=" + this.getUpdateTime() + ", checkTime=" + this.getCheckTime() + ", columns=" + this.getColumns() + ", foreignKeys=" + this.getForeignKeys() + ")";
	}
}
