/*
 * Pairs a column's name and type text with one value of that column, filled either all at once
 * through the three-argument constructor or field by field after the no-argument one.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

public class ColumnMetaInfo {
	/**
	 * 列名
	 */
	private String columnName;

	/**
	 * 列类型
	 */
	private String columnType;
	/**
	 * 列值
	 */
	private Object columnValue;

	public String getColumnName() {
		return this.columnName;
	}

	public String getColumnType() {
		return this.columnType;
	}

	/**
	 * The value is typed Object, so callers must cast it to whatever type was stored; it may be
	 * null.
	 */
	public Object getColumnValue() {
		return this.columnValue;
	}

	public void setColumnName(final String columnName) {
		this.columnName = columnName;
	}

	public void setColumnType(final String columnType) {
		this.columnType = columnType;
	}

	public void setColumnValue(final Object columnValue) {
		this.columnValue = columnValue;
	}

	@Override
	public String toString() {
		return "ColumnMetaInfo(columnName=" + this.getColumnName() + ", columnType=" + this.getColumnType() + ", columnValue=" + this.getColumnValue() + ")";
	}

	public ColumnMetaInfo(final String columnName, final String columnType, final Object columnValue) {
		this.columnName = columnName;
		this.columnType = columnType;
		this.columnValue = columnValue;
	}

	/**
	 * Leaves all three fields null until their setters run.
	 */
	public ColumnMetaInfo() {
	}
}
