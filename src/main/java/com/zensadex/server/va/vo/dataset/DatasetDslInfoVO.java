/*
 * Describes the saved query definition of a dataset: the dataset and data source it belongs to,
 * the database schema, the canvas tables and columns, a publish status and the DSL text. Setters
 * return this, so the object can be filled in one chain.
 */
package com.zensadex.server.va.vo.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

@Schema(description = "数据集DSL数据查询结果")
public class DatasetDslInfoVO implements Serializable {

	private static final long serialVersionUID = 1L;

	@Schema(description = "所属数据集id", example = "1000000000")
	private Long datasetId;
	
	@Schema(description = "所属数据源id", example = "1000000000")
	private Long datasourceId;

	@Schema(description = "schema", example = "demo")
	private String schema;

	@Schema(description = "数据表信息")
	private List<DatasetCanvasDatatableVO> datatables;

	@Schema(description = "字段信息")
	private List<DatasetCanvasColumnVO> columns;

	/**
	 * 发布状态
	 * 0-仅保存
	 * 1-保存并发布
	 */
	@Schema(description = "发布状态 0-仅保存 1-保存并发布", example = "0")
	private Integer status;

	/**
	 * The text is stored as received; nothing here encrypts or decrypts it, so any such step
	 * happens where the value is produced or read.
	 */
	@Schema(description = "DSL数据(加密)", example = "0")
	private String dsl;

	public Long getDatasetId() {
		return this.datasetId;
	}
	
	public Long getDatasourceId() {
		return this.datasourceId;
	}

	public String getSchema() {
		return this.schema;
	}

	public List<DatasetCanvasDatatableVO> getDatatables() {
		return this.datatables;
	}

	public List<DatasetCanvasColumnVO> getColumns() {
		return this.columns;
	}

	public Integer getStatus() {
		return this.status;
	}

	public String getDsl() {
		return this.dsl;
	}

	public DatasetDslInfoVO setDatasetId(final Long datasetId) {
		this.datasetId = datasetId;
		return this;
	}

	public DatasetDslInfoVO setDatasourceId(final Long datasourceId) {
		this.datasourceId = datasourceId;
		return this;
	}
	
	public DatasetDslInfoVO setSchema(final String schema) {
		this.schema = schema;
		return this;
	}

	public DatasetDslInfoVO setDatatables(final List<DatasetCanvasDatatableVO> datatables) {
		this.datatables = datatables;
		return this;
	}

	public DatasetDslInfoVO setColumns(final List<DatasetCanvasColumnVO> columns) {
		this.columns = columns;
		return this;
	}

	public DatasetDslInfoVO setStatus(final Integer status) {
		this.status = status;
		return this;
	}

	public DatasetDslInfoVO setDsl(final String dsl) {
		this.dsl = dsl;
		return this;
	}

	/**
	 * Includes dsl in full, so logging this object also logs the DSL string.
	 */
	public String toString() {
		return "DatasetDslInfoVO(datasetId=" + this.getDatasetId() + ", datasourceId=" + this.getDatasourceId() + ", schema=" + this.getSchema() + ", datatables=" + this.getDatatables() + ", columns=" + this.getColumns() + ", status=" + this.getStatus() + ", dsl=" + this.getDsl() + ")";
	}

}
