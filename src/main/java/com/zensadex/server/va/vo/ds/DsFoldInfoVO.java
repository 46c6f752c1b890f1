/*
 * Detail view of one node in the datasource group tree, where a node is either a plain group or an
 * entry standing for a datasource. Compared with DsFoldVO, it adds the parent path text and
 * creation and update times.
 */
package com.zensadex.server.va.vo.ds;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 数据源分组详细信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据源分组详细信息")
public class DsFoldInfoVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "id主键", example = "1")
    private Long id;

    @Schema(description = "父节点ID(顶级根节点默认值为0)", example = "0")
    private Long pid;

    @Schema(description = "名称", example = "名称")
    private String name;

    @Schema(description = "分组类型 0_分组，1_数据源", example = "0")
    private Integer type;

    @Schema(description = "描述", example = "描述")
    private String description;

    /**
     * Check type before using this id, because a group node (type 0) has no datasource behind it.
     */
    @Schema(description = "所属数据源ID，当type=1时关联数据源ID", example = "0")
    private Long dsId;

    @Schema(description = "父级分组路径", example = "根目录")
    private String parentName;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "更新时间")
    private LocalDateTime updateTime;
}
