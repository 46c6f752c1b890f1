/*
 * Carries one dashboard linked to a worksheet, as returned over a Feign call. Lombok generates
 * getters, toString, and setters that return the object itself so calls can be chained.
 */
package com.zensadex.service.va.vo.worksheet;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 分析工作表服务 - feign调用关联的仪表盘返回实体类
 */

@ToString
@Getter
@Setter
@Accessors(chain = true)
public class FeignWorksheetRelateDashboardVO implements Serializable {

    /**
     * Fixed serialization version; keep it unchanged while fields stay compatible so stored or
     * sent instances still deserialize.
     */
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
