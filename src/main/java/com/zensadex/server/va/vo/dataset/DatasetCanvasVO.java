/*
 * Bundles the whole dataset canvas into one serializable object: basic info plus the lists of data
 * tables, the relationships between them and the columns. The lists are stored and returned as
 * given, with no copy, so a caller that changes a list after setting it also changes this object.
 */
package com.zensadex.server.va.vo.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

@Schema(description = "数据集画布数据对象")
public class DatasetCanvasVO implements Serializable {

	private static final long serialVersionUID = 1L;

	@Schema(description = "数据表名称")
	private DatasetCanvasBasicInfoVO basicInfo;

	@Schema(description = "数据表名称")
	private List<DatasetCanvasDatatableVO> datatables;

	@Schema(description = "数据表名称")
	private List<DatasetCanvasRelationshipVO> relationships;

	@Schema(description = "数据表名称")
	private List<DatasetCanvasColumnVO> columns;

	public DatasetCanvasBasicInfoVO getBasicInfo() {
		return this.basicInfo;
	}

	public List<DatasetCanvasDatatableVO> getDatatables() {
		return this.datatables;
	}

	public List<DatasetCanvasRelationshipVO> getRelationships() {
		return this.relationships;
	}

	public List<DatasetCanvasColumnVO> getColumns() {
		return this.columns;
	}

	/**
	 * Like the other setters here, it returns this, so all four parts can be set in one chain.
	 */
	public DatasetCanvasVO setBasicInfo(final DatasetCanvasBasicInfoVO basicInfo) {
		this.basicInfo = basicInfo;
		return this;
	}

	public DatasetCanvasVO setDatatables(final List<DatasetCanvasDatatableVO> datatables) {
		this.datatables = datatables;
		return this;
	}

	public DatasetCanvasVO setRelationships(final List<DatasetCanvasRelationshipVO> relationships) {
		this.relationships = relationships;
		return this;
	}

	public DatasetCanvasVO setColumns(final List<DatasetCanvasColumnVO> columns) {
		this.columns = columns;
		return this;
	}

	/**
	 * Nested objects and lists are printed through their own toString.
	 */
	public String toString() {
		return "DatasetCanvasVO(basicInfo=" + this.getBasicInfo() + ", datatables=" + this.getDatatables() + ", relationships=" + this.getRelationships() + ", columns=" + this.getColumns() + ")";
	}


}
