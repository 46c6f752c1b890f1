/*
 * Serializable worksheet folder response that extends WorksheetFoldVO with a new id and a new
 * parent id; Lombok generates getters and setters that return this for chaining.
 */
package com.zensadex.server.va.vo.market.worksheet;

import com.zensadex.server.va.vo.worksheet.v1.WorksheetFoldVO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 工作表文件夹返回信息
 */
@Getter
@Setter
@Accessors(chain = true)
@Schema(description = "工作表文件夹返回信息")
public class CopyWorksheetFoldVO extends WorksheetFoldVO implements Serializable {
    private static final long serialVersionUID = 1L;
    @Schema(description = "id主键", example = "1000000000")
    private Long newId;

    /**
     * By its schema, 0 marks a top-level root folder.
     */
    @Schema(description = "父节点ID(顶级根节点默认值为0)", example = "0")
    private Long newPid;
}
