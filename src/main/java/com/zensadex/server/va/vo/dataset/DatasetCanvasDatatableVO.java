/*
 * Represents one table placed on the dataset canvas: its name and alias, its source location (data
 * source id and schema), the fields chosen from it, a composite table id and its x/y position.
 * DatasetCanvasInfoVO holds a list of these, and relationships and columns carry table ids in the
 * same documented format.
 */
package com.zensadex.server.va.vo.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serial;
import java.io.Serializable;
import java.util.List;

@Schema(description = "画布数据表结果")
public class DatasetCanvasDatatableVO implements Serializable {
    @Serial
    private static final long serialVersionUID = 1L;

    @Schema(description = "数据表名称", example = "t_test")
    private String name;

    @Schema(description = "数据表别名", example = "测试表")
    private String alias;

    @Schema(description = "数据源ID", example = "100000000")
    private Long datasourceId;

    @Schema(description = "schema(database)名称", example = "test_db")
    private String schemaName;

    /**
     * The setter stores the caller's list reference rather than a copy, so later changes to that
     * list show through this object and vice versa; null is allowed.
     */
    @Schema(description = "字段信息")
    private List<DatasetCanvasSelectFieldVO> selectFields;

    /**
     * Documented as data source, schema, table and index joined by hyphens; when the first three
     * parts match for two tables, only the trailing index keeps their ids apart.
     */
    @Schema(description = "表id", example = "为以下组合：{数据源}-{schema}-{table}-{index}")
    private String tableId;

    /**
     * Canvas position as a boxed Double; null means no position stored, and unboxing it to double
     * would throw.
     */
    @Schema(description = "数据表在画布上的x坐标", example = "0")
    private Double coordinateX;

    @Schema(description = "数据表在画布上的y坐标", example = "0")
    private Double coordinateY;

    public String getName() {
        return this.name;
    }

    public String getAlias() {
        return this.alias;
    }

    public Long getDatasourceId() {
        return this.datasourceId;
    }

    public String getSchemaName() {
        return this.schemaName;
    }

    public List<DatasetCanvasSelectFieldVO> getSelectFields() {
        return this.selectFields;
    }

    public String getTableId() {
        return this.tableId;
    }

    public Double getCoordinateX() {
        return this.coordinateX;
    }

    public Double getCoordinateY() {
        return this.coordinateY;
    }

    public DatasetCanvasDatatableVO setName(String name) {
        this.name = name;
        return this;
    }

    public DatasetCanvasDatatableVO setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public DatasetCanvasDatatableVO setDatasourceId(Long datasourceId) {
        this.datasourceId = datasourceId;
        return this;
    }

    public DatasetCanvasDatatableVO setSchemaName(String schemaName) {
        this.schemaName = schemaName;
        return this;
    }

    public DatasetCanvasDatatableVO setSelectFields(List<DatasetCanvasSelectFieldVO> selectFields) {
        this.selectFields = selectFields;
        return this;
    }

    public DatasetCanvasDatatableVO setTableId(String tableId) {
        this.tableId = tableId;
        return this;
    }

    public DatasetCanvasDatatableVO setCoordinateX(Double coordinateX) {
        this.coordinateX = coordinateX;
        return this;
    }

    public DatasetCanvasDatatableVO setCoordinateY(Double coordinateY) {
        this.coordinateY = coordinateY;
        return this;
    }

    /**
     * Prints selectFields with List.toString, which calls each element's own toString, so the
     * output grows with the number of selected fields.
     */
    public String toString() {
        return "DatasetCanvasDatatableVO(name=" + this.getName() + ", alias=" + this.getAlias() + ", datasourceId=" + this.getDatasourceId() + ", schemaName=" + this.getSchemaName() + ", selectFields=" + this.getSelectFields() + ", tableId=" + this.getTableId() + ", coordinateX=" + this.getCoordinateX() + ", coordinateY=" + this.getCoordinateY() + ")";
    }
}
