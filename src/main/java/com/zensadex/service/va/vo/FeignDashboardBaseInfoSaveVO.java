/*
 * Returns the id and folder id of a saved entry. The no-argument constructor allows an empty
 * instance filled through setters, and the two-argument constructor builds one directly.
 */
package com.zensadex.service.va.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Schema(description = "仪表盘文件夹返回信息")
@Data
@NoArgsConstructor
public class FeignDashboardBaseInfoSaveVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "数据集ID", example = "1000000000")
    private Long id;

    @Schema(description = "数据集目录ID", example = "0")
    private Long foldId;

    /**
     * Assigns both ids exactly as passed; either may be null.
     */
    public FeignDashboardBaseInfoSaveVO(Long id, Long foldId) {
        this.id = id;
        this.foldId = foldId;
    }

}
