/*
 * Holds a worksheet's ID and its folder ID. @Data supplies accessors, equals, hashCode and
 * toString, and @AllArgsConstructor gives the only constructor, which takes id then foldId in
 * field order.
 */
package com.zensadex.service.va.vo.worksheet;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;

import java.io.Serializable;

/**
 * 分析工作表服务 - 工作表基础信息返回实体类
 */

@Data
@AllArgsConstructor
@Schema(description = "工作表文件夹返回信息")
public class WorksheetBaseInfoSaveVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "工作表ID", example = "1000000000")
    private Long id;

    @Schema(description = "工作表目录ID", example = "0")
    private Long foldId;
}
