/*
 * Holds the outcome of running a dataset query: a status code, a total row count, the rows as an
 * untyped object, header names, the tables and columns involved, rows affected, a message, elapsed
 * milliseconds and a query log entry. Unlike the other value objects in this package, its setters
 * return void, so values are set in separate statements rather than chained.
 */
package com.zensadex.server.va.vo.dataset;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.zensadex.server.va.vo.dq.DqQueryLogVO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

@Schema(description = "sql执行结果对象")
public class DatasetDslExecuteResultVO implements Serializable {

	private static final long serialVersionUID = 1L;

	@Schema(description = "数据条数", example = "14447")
	private Long total;

	@Schema(description = "状态码", example = "200")
	private Integer code;

	@Schema(description = "数据", example = "[]")
	@JsonInclude
	private Object data;

	@Schema(description = "表头字段", example = "[id，name]")
	private List<String> tableHeaders;

	@Schema(description = "数据表信息")
	private List<DatasetCanvasDatatableVO> datatables;

	@Schema(description = "字段信息")
	private List<DatasetCanvasColumnVO> columns;

	/**
	 * Kept apart from total: total counts the result's rows, while this counts the rows the
	 * statement changed.
	 */
	@Schema(description = "影响行数", example = "15")
	private Long effectRows;

	@Schema(description = "执行提示消息", example = "执行失败")
	private String executeMessage;

	@Schema(description = "执行耗时(毫秒)", example = "15")
	private Long executeTime;
	
	private DqQueryLogVO queryLog;

	public Long getTotal() {
		return this.total;
	}

	public Integer getCode() {
		return this.code;
	}

	public Object getData() {
		return this.data;
	}

	public List<String> getTableHeaders() {
		return this.tableHeaders;
	}

	public List<DatasetCanvasDatatableVO> getDatatables() {
		return this.datatables;
	}

	public List<DatasetCanvasColumnVO> getColumns() {
		return this.columns;
	}

	public Long getEffectRows() {
		return this.effectRows;
	}

	public String getExecuteMessage() {
		return this.executeMessage;
	}

	public Long getExecuteTime() {
		return this.executeTime;
	}

	public DqQueryLogVO getQueryLog() {
		return this.queryLog;
	}

	public void setTotal(final Long total) {
		this.total = total;
	}

	public void setCode(final Integer code) {
		this.code = code;
	}

	public void setData(final Object data) {
		this.data = data;
	}

	public void setTableHeaders(final List<String> tableHeaders) {
		this.tableHeaders = tableHeaders;
	}

	public void setDatatables(final List<DatasetCanvasDatatableVO> datatables) {
		this.datatables = datatables;
	}

	public void setColumns(final List<DatasetCanvasColumnVO> columns) {
		this.columns = columns;
	}

	public void setEffectRows(final Long effectRows) {
		this.effectRows = effectRows;
	}

	public void setExecuteMessage(final String executeMessage) {
		this.executeMessage = executeMessage;
	}

	public void setExecuteTime(final Long executeTime) {
		this.executeTime = executeTime;
	}

	public void setQueryLog(final DqQueryLogVO queryLog) {
		this.queryLog = queryLog;
	}

	/**
	 * Prints data through its own toString, so a large result makes this string equally large.
	 */
	public String toString() {
		return "DatasetDslExecuteResultVO(total=" + this.getTotal() + ", code=" + this.getCode() + ", data=" + this.getData() + ", tableHeaders=" + this.getTableHeaders() + ", datatables=" + this.getDatatables() + ", columns=" + this.getColumns() + ", effectRows=" + this.getEffectRows() + ", executeMessage=" + this.getExecuteMessage() + ", executeTime=" + this.getExecuteTime() + ", queryLog=" + this.getQueryLog() + ")";
	}

}
