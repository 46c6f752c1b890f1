/*
 * Describes one data table placed on a canvas: its name and alias, the datasource and schema it
 * comes from, the fields selected from it, its table id and its x/y position. Setters assign a
 * value and return this for chaining, and getters come from Lombok. toString renders every field,
 * printing the field list through the list's own toString.
 */
package com.zensadex.service.va.dto.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;

/**
 * <p>文件名称: FeignDatasetCanvasDatatableDTO</p>
 * <p>内容摘要: 画布基础信息参数</p>
 */
@Schema(description = "画布基础信息参数")
public class FeignDatasetCanvasDatatableDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Getter
    @Schema(description = "数据表名称", example = "t_test", requiredMode = Schema.RequiredMode.REQUIRED)
    private String name;

    @Getter
    @Schema(description = "数据表别名", example = "测试表", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String alias;

    @Getter
    @Schema(description = "数据源ID", example = "100000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long datasourceId;

    /**
     * Holds the schema name, which the schema text treats as the database name (for example
     * test_db).
     */
    @Getter
    @Schema(description = "schema(database)名称", example = "test_db", requiredMode = Schema.RequiredMode.REQUIRED)
    private String schemaName;

    /**
     * The selected fields for this table, and because nothing here validates the list, both null
     * and an empty list are accepted.
     */
    @Getter
    @Schema(description = "字段信息", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<FeignDatasetCanvasSelectFieldDTO> selectFields;

    @Getter
    @Schema(description = "表id", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private String tableId;

    /**
     * The position on the canvas is held as Double wrappers, so either coordinate may be null
     * until set, and the example values place the table at 0,0.
     */
    @Getter
    @Schema(description = "数据表在画布上的x坐标", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private Double coordinateX;

    @Getter
    @Schema(description = "数据表在画布上的y坐标", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private Double coordinateY;

    public FeignDatasetCanvasDatatableDTO setName(String name) {
        this.name = name;
        return this;
    }

    public FeignDatasetCanvasDatatableDTO setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public FeignDatasetCanvasDatatableDTO setDatasourceId(Long datasourceId) {
        this.datasourceId = datasourceId;
        return this;
    }

    public FeignDatasetCanvasDatatableDTO setSchemaName(String schemaName) {
        this.schemaName = schemaName;
        return this;
    }

    /**
     * Stores the caller's own list rather than a copy, so later changes to that list show through
     * this object.
     */
    public FeignDatasetCanvasDatatableDTO setSelectFields(List<FeignDatasetCanvasSelectFieldDTO> selectFields) {
        this.selectFields = selectFields;
        return this;
    }

    public FeignDatasetCanvasDatatableDTO setTableId(String tableId) {
        this.tableId = tableId;
        return this;
    }

    public FeignDatasetCanvasDatatableDTO setCoordinateX(Double coordinateX) {
        this.coordinateX = coordinateX;
        return this;
    }

    public FeignDatasetCanvasDatatableDTO setCoordinateY(Double coordinateY) {
        this.coordinateY = coordinateY;
        return this;
    }

    @Override
    public String toString() {
        // selectFields is printed through the list's toString, which calls each element's
        // toString, so a large field list makes this string long.
        return "FeignDatasetCanvasDatatableDTO(name=" + this.getName() + ", alias=" + this.getAlias() + ", datasourceId=" + this.getDatasourceId() + ", schemaName=" + this.getSchemaName() + ", selectFields=" + this.getSelectFields() + ", tableId=" + this.getTableId() + ", coordinateX=" + this.getCoordinateX() + ", coordinateY=" + this.getCoordinateY() + ")";
    }
}
