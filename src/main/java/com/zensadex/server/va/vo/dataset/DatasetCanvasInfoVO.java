/*
 * Bundles a whole canvas as one result: basic info, the tables placed on it, the join
 * relationships between them, the column list and a publish status. The parts are linked only by
 * string table ids carried in the tables, relationships and columns; this class holds them side by
 * side without checking that each referenced id exists.
 */
package com.zensadex.server.va.vo.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serial;
import java.io.Serializable;
import java.util.List;

@Schema(description = "数据集画布数据查询结果")
public class DatasetCanvasInfoVO implements Serializable {
    @Serial
    private static final long serialVersionUID = 1L;

    @Schema(description = "基础信息")
    private DatasetCanvasBasicInfoVO basicInfo;

    @Schema(description = "数据表信息")
    private List<DatasetCanvasDatatableVO> datatables;

    @Schema(description = "关联关系信息")
    private List<DatasetCanvasRelationshipVO> relationships;

    @Schema(description = "字段信息")
    private List<DatasetCanvasColumnVO> columns;

    /**
     * Documented values are 0 for save only and 1 for save and publish; stored as a nullable
     * Integer with no range check.
     */
    @Schema(description = "发布状态 0-仅保存 1-保存并发布", example = "0")
    private Integer status;

    /**
     * Explicit no-argument constructor; the object starts with every field null and is filled
     * through the chained setters.
     */
    public DatasetCanvasInfoVO() {
    }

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

    public Integer getStatus() {
        return this.status;
    }

    public DatasetCanvasInfoVO setBasicInfo(DatasetCanvasBasicInfoVO basicInfo) {
        this.basicInfo = basicInfo;
        return this;
    }

    public DatasetCanvasInfoVO setDatatables(List<DatasetCanvasDatatableVO> datatables) {
        this.datatables = datatables;
        return this;
    }

    public DatasetCanvasInfoVO setRelationships(List<DatasetCanvasRelationshipVO> relationships) {
        this.relationships = relationships;
        return this;
    }

    public DatasetCanvasInfoVO setColumns(List<DatasetCanvasColumnVO> columns) {
        this.columns = columns;
        return this;
    }

    public DatasetCanvasInfoVO setStatus(Integer status) {
        this.status = status;
        return this;
    }

    /**
     * Nested toString calls run through basicInfo and every element of all three lists, so the
     * string can be large for big canvases.
     */
    public String toString() {
        return "DatasetCanvasInfoVO(basicInfo=" + this.getBasicInfo() + ", datatables=" + this.getDatatables() + ", relationships=" + this.getRelationships() + ", columns=" + this.getColumns() + ", status=" + this.getStatus() + ")";
    }
}
