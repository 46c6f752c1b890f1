/*
 * Describes a datasource as it sits in the group tree: its id and platform, the group it is filed
 * under (pid), the tree node that represents it (foldId), and the parent path text. It adds a
 * host, timestamps and nested DsExcelCsvOptionsVO settings for Excel and CSV sources, but no
 * connection recipe or custom properties.
 */
package com.zensadex.server.va.vo.ds;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 分组树中数据源节点的数据源信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据源信息")
public class DsDatasourceOutVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "id主键", example = "1000000000")
    private Long id;

    @Schema(description = "所属数据平台id", example = "1")
    private Long dataPlatformId;

    @Schema(description = "数据库类型", example = "MYSQL")
    private String dbType;

    @Schema(description = "数据源名称", example = "名称")
    private String name;

    /**
     * pid is the parent group's id; the example 0 matches the root value that the group VOs
     * document.
     */
    @Schema(description = "所属分组ID", example = "0")
    private Long pid;

    /**
     * Not the same as id: id identifies the datasource, while foldId identifies the type-1 group
     * node that points at it.
     */
    @Schema(description = "数据源对应的分组节点ID", example = "1000000000")
    private Long foldId;

    @Schema(description = "父级分组路径", example = "根目录")
    private String parentName;

    @Schema(description = "数据源类型", example = "1")
    private Integer type;

    @Schema(description = "数据源描述信息", example = "描述")
    private String description;

    @Schema(description = "数据平台logo", example = "")
    private String logoUrl;

    /**
     * Integer rather than Boolean, so JSON carries 0 or 1.
     */
    @Schema(description = "是否为模板资源：0-否 1-是", example = "0")
    private Integer templateResourceFlag;

    @Schema(description = "主机地址", example = "127.0.0.1")
    private String host;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "更新时间")
    private LocalDateTime updateTime;

    @Schema(description = "Excel/Csv连接选项")
    private DsExcelCsvOptionsVO excelCsvOptions;
}
