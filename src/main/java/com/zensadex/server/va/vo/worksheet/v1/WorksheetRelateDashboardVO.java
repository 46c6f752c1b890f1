/*
 * Holds one dashboard's ids, its name, its parent's name and its last update time for API
 * responses. Lombok generates the getters, setters and toString.
 */
package com.zensadex.server.va.vo.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Because accessors are chained, each generated setter returns this, so all fields can be filled
 * in one expression.
 */
@Getter
@Setter
@ToString
@Accessors(chain = true)
public class WorksheetRelateDashboardVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "仪表盘ID", example = "0")
    private Long id;

    @Schema(description = "仪表盘所属分组ID", example = "0")
    private Long foldId;

    @Schema(description = "仪表盘名称", example = "test")
    private String name;

    @Schema(description = "父节点名称", example = "root")
    private String parentName;

    @Schema(description = "更新时间", example = "1777777777")
    private LocalDateTime updateTime;
}
