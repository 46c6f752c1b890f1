/*
 * Describes one column of a table as a mutable bean: owning table, name, JDBC type code and type
 * name, size, nullability, default value, remarks, key markers, auto-increment flag and numeric
 * and datetime precision. The MySQL and ClickHouse table detail classes hold lists of these.
 * Primitive fields read 0 or false when never set while boxed and String fields read null, so for
 * primitives an unset value cannot be told apart from a real zero or false.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

/**
 * 列信息
 */
public class ColumnMeta {

	/**
	 * 表名
	 */
	private String tableName;

	/**
	 * 列名
	 */
	private String columnName;

	/**
	 * 字段类型对应 java.sql.Types 枚举类定义字段值
	 *
	 * @see java.sql.Types
	 */
	private int dataType;

	/**
	 * 字段类型
	 */
	private String typeName;

	/**
	 * 字段长度
	 */
	private int columnSize;

	/**
	 * 是否能为NULL
	 */
	private boolean nullable;

	/**
	 * 默认值
	 */
	private String defaultValue;

	/**
	 * 备注
	 */
	private String remarks;

	/**
	 * 是否是主键
	 */
	private String isPrimaryKey;

	/**
	 * 是否是外键
	 */
	private String isForeignKey;

	/**
	 * 是否是自增字段
	 */
	private boolean isAutoIncrement;

	/**
	 * 数字精度
	 */
	private Integer numericPrecision;

	/**
	 * Number值的小数部分的位数
	 */
	private Integer numericScale;

	/**
	 * 日期时间精度
	 */
	private Integer datetimePrecision;

	public String getTableName() {
		return this.tableName;
	}

	public String getColumnName() {
		return this.columnName;
	}

	/**
	 * Unset, this reads 0, which equals java.sql.Types.NULL; a VARCHAR column would hold 12, the
	 * value of Types.VARCHAR.
	 */
	public int getDataType() {
		return this.dataType;
	}

	public String getTypeName() {
		return this.typeName;
	}

	public int getColumnSize() {
		return this.columnSize;
	}

	/**
	 * Primitive boolean, so a column never given nullability reads as false, the same as a NOT
	 * NULL column.
	 */
	public boolean isNullable() {
		return this.nullable;
	}

	public String getDefaultValue() {
		return this.defaultValue;
	}

	public String getRemarks() {
		return this.remarks;
	}

	/**
	 * Primary- and foreign-key markers are Strings, not booleans; this class does not define which
	 * text means yes, so checks must match whatever text the code that fills it writes.
	 */
	public String getIsPrimaryKey() {
		return this.isPrimaryKey;
	}

	public String getIsForeignKey() {
		return this.isForeignKey;
	}

	public boolean isAutoIncrement() {
		return this.isAutoIncrement;
	}

	/**
	 * Precision, scale and datetime precision are Integers and stay null when not set, unlike
	 * columnSize, which is an int and reads 0 when unset.
	 */
	public Integer getNumericPrecision() {
		return this.numericPrecision;
	}

	public Integer getNumericScale() {
		return this.numericScale;
	}

	public Integer getDatetimePrecision() {
		return this.datetimePrecision;
	}

	public void setTableName(final String tableName) {
		this.tableName = tableName;
	}

	public void setColumnName(final String columnName) {
		this.columnName = columnName;
	}

	public void setDataType(final int dataType) {
		this.dataType = dataType;
	}

	public void setTypeName(final String typeName) {
		this.typeName = typeName;
	}

	public void setColumnSize(final int columnSize) {
		this.columnSize = columnSize;
	}

	public void setNullable(final boolean nullable) {
		this.nullable = nullable;
	}

	public void setDefaultValue(final String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setRemarks(final String remarks) {
		this.remarks = remarks;
	}

	public void setIsPrimaryKey(final String isPrimaryKey) {
		this.isPrimaryKey = isPrimaryKey;
	}

	public void setIsForeignKey(final String isForeignKey) {
		this.isForeignKey = isForeignKey;
	}

	/**
	 * The getter is isAutoIncrement() and the setter setAutoIncrement, so the accessor pair names
	 * the property autoIncrement even though the field is isAutoIncrement.
	 */
	public void setAutoIncrement(final boolean isAutoIncrement) {
		this.isAutoIncrement = isAutoIncrement;
	}

	public void setNumericPrecision(final Integer numericPrecision) {
		this.numericPrecision = numericPrecision;
	}

	public void setNumericScale(final Integer numericScale) {
		this.numericScale = numericScale;
	}

	public void setDatetimePrecision(final Integer datetimePrecision) {
		this.datetimePrecision = datetimePrecision;
	}

	@Override
	public String toString() {
		// Uses isNullable() and isAutoIncrement() for the boolean fields and concatenates the
		// rest, so null Strings and Integers print as "null".
		return "ColumnMeta(tableName=" + this.getTableName() + ", columnName=" + this.getColumnName() + ", dataType=" + this.getDataType() + ", typeName=" + this.getTypeName() + ", columnSize=" + this.getColumnSize() + ", nullable=" + this.isNullable() + ", defaultValue=" + this.getDefaultValue() + ", remarks=" + this.getRemarks() + ", isPrimaryKey=" + this.getIsPrimaryKey() + ", isForeignKey=" + this.getIsForeignKey() + ", isAutoIncrement=" + this.isAutoIncrement() + ", numericPrecision=" + this.getNumericPrecision() + ", numericScale=" + this.getNumericScale() + ", datetimePrecision=" + this.getDatetimePrecision() + ")";
	}
}
