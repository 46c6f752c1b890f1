/*
 * Describes a data table placed on a canvas: its name and schema in the data source, an optional
 * alias, the selected fields, its table ID and its x and y position. Validation requires every
 * field except the alias. The field list only has to be non-null, so an empty list passes that
 * check. Its elements are handled by the project's own FastFailValid annotation. The coordinates
 * are Doubles with no range limit, so negative or fractional positions are accepted.
 */
package com.zensadex.server.va.dto.dataset;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Lombok adds getters, setters and toString but not equals or hashCode; chained setters return
 * this.
 */
@Getter
@Setter
@ToString
@Accessors(chain = true)
@Schema(description = "画布基础信息参数")
public class DatasetCanvasDatatableDTO implements Serializable {

    /**
     * Fixed serialization version ID; changing it stops earlier serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 表名
     */
    @Schema(description = "数据表名称", example = "t_test", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "数据表名称不能为空")
    private String name;

    /**
     * 表别名
     */
    @Schema(description = "数据表别名", example = "测试表", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String alias;

    /**
     * 数据源id
     */
    @Schema(description = "数据源ID", example = "100000000", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "数据源ID不能为空")
    private Long datasourceId;

    /**
     * schema(database)名称
     */
    @Schema(description = "schema(database)名称", example = "test_db", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "schema名称不能为空")
    private String schemaName;

    /**
     * 选中字段
     */
    @Schema(description = "字段信息", requiredMode = Schema.RequiredMode.REQUIRED)
    @FastFailValid
    @NotNull(message = "字段信息不能为空")
    private List<DatasetCanvasSelectFieldDTO> selectFields;

    /**
     * 表id
     */
    @Schema(description = "表id", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "表id不能为空")
    private String tableId;

    /**
     * 数据表在画布上的x坐标
     */
    @NotNull(message = "数据表x坐标不能为空")
    @Schema(description = "数据表在画布上的x坐标", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private Double coordinateX;

    /**
     * 数据表在画布上的y坐标
     */
    @NotNull(message = "数据表y坐标不能为空")
    @Schema(description = "数据表在画布上的y坐标", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private Double coordinateY;
}
