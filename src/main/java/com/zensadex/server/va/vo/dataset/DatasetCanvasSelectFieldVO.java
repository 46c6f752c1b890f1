/*
 * Carries one table field offered for selection on the dataset canvas: its name, database type, a
 * numeric data-type code, comment, aliases and a selected flag. Every setter returns the same
 * instance, so a field can be built in one chained expression, and toString prints all seven
 * fields.
 */
package com.zensadex.server.va.vo.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

@Schema(description = "画布选择的数据表字段结果")
public class DatasetCanvasSelectFieldVO implements Serializable {

	private static final long serialVersionUID = 1L;

	@Schema(description = "字段名称", example = "user_name")
	private String name;

	@Schema(description = "字段类型", example = "VARCHAR")
	private String type;

	/**
	 * Boxed, so it stays null until set; code comparing it against the 1/2/3 codes must handle
	 * null first.
	 */
	@Schema(description = "数据类型 1-字符(String)，2-时间(Time)，3-数字(Number) ", example = "1")
	private Integer dataType;

	@Schema(description = "字段备注", example = "用户名")
	private String comment;

	@Schema(description = "字段别名", example = "t_user.user_name")
	private String alias;

	@Schema(description = "字段隐式别名", example = "COLUMN_1")
	private String implicitAlias;

	/**
	 * Uses 0 and 1 rather than a boolean, and is null until setChecked is called.
	 */
	@Schema(description = "是否选中 0-未选中，1-选中", example = "0")
	private Integer checked;

	public String getName() {
		return this.name;
	}

	public String getType() {
		return this.type;
	}

	public Integer getDataType() {
		return this.dataType;
	}

	public String getComment() {
		return this.comment;
	}

	public String getAlias() {
		return this.alias;
	}

	public String getImplicitAlias() {
		return this.implicitAlias;
	}

	public Integer getChecked() {
		return this.checked;
	}

	/**
	 * Returns this instead of void so calls can be chained, e.g. new
	 * DatasetCanvasSelectFieldVO().setName("user_name").setChecked(1).
	 */
	public DatasetCanvasSelectFieldVO setName(final String name) {
		this.name = name;
		return this;
	}

	public DatasetCanvasSelectFieldVO setType(final String type) {
		this.type = type;
		return this;
	}

	public DatasetCanvasSelectFieldVO setDataType(final Integer dataType) {
		this.dataType = dataType;
		return this;
	}

	public DatasetCanvasSelectFieldVO setComment(final String comment) {
		this.comment = comment;
		return this;
	}

	public DatasetCanvasSelectFieldVO setAlias(final String alias) {
		this.alias = alias;
		return this;
	}

	public DatasetCanvasSelectFieldVO setImplicitAlias(final String implicitAlias) {
		this.implicitAlias = implicitAlias;
		return this;
	}

	public DatasetCanvasSelectFieldVO setChecked(final Integer checked) {
		this.checked = checked;
		return this;
	}

	public String toString() {
		return "DatasetCanvasSelectFieldVO(name=" + this.getName() + ", type=" + this.getType() + ", dataType=" + this.getDataType() + ", comment=" + this.getComment() + ", alias=" + this.getAlias() + ", implicitAlias=" + this.getImplicitAlias() + ", checked=" + this.getChecked() + ")";
	}


}
