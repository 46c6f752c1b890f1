/*
 * Describes one data platform as a short record: its id, a machine name such as MYSQL, a display
 * label, a type code and a logo. Lombok supplies accessors, value equality and chained setters.
 */
package com.zensadex.server.va.vo.ds;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 数据平台信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据平台信息")
public class DsDataPlatformVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "id主键", example = "1")
    private Long id;

    /**
     * name holds the upper-case type key, while displayName holds the label shown to users.
     */
    @Schema(description = "数据库类型", example = "MYSQL")
    private String name;

    @Schema(description = "展示名称", example = "MySQL")
    private String displayName;

    @Schema(description = "数据平台类型，1-关系型数据库，2-分析型数据库，4-文件系统", example = "1")
    private Integer type;

    @Schema(description = "数据平台logo", example = "")
    private String logoUrl;
}
