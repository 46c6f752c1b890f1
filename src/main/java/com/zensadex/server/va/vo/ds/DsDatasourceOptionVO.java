/*
 * Short datasource entry for selection lists, with its id, name, owning platform id, database
 * type, type code and logo. Lombok @Data gives accessors, equals, hashCode and toString, and
 * chained setters let a caller fill it in one expression.
 */
package com.zensadex.server.va.vo.ds;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 数据源下拉选项
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据源下拉选项")
public class DsDatasourceOptionVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "数据源id", example = "1000000000")
    private Long id;

    @Schema(description = "数据源名称", example = "名称")
    private String name;

    /**
     * The platform id and dbType travel together, so a list row can show both without reading the
     * platform record.
     */
    @Schema(description = "所属数据平台id", example = "1")
    private Long dataPlatformId;

    @Schema(description = "数据库类型", example = "MYSQL")
    private String dbType;

    @Schema(description = "数据源类型", example = "1")
    private Integer type;

    @Schema(description = "数据平台logo", example = "")
    private String logoUrl;
}
