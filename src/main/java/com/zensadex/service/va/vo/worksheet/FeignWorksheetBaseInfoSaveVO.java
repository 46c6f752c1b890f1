/*
 * Holds a worksheet's ID and folder ID. Lombok declares only the all-argument constructor, taking
 * id then foldId, so no no-argument constructor exists and both values are given at creation.
 */
package com.zensadex.service.va.vo.worksheet;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * 工作表文件夹返回信息 ReplyVO
 *
 */
@Data
@EqualsAndHashCode
@Schema(description = "工作表文件夹返回信息")
@AllArgsConstructor
public class FeignWorksheetBaseInfoSaveVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "工作表ID", example = "1000000000")
    private Long id;

    @Schema(description = "工作表目录ID", example = "0")
    private Long foldId;

}
