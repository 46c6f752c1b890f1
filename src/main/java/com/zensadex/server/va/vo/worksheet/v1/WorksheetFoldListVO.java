/*
 * Describes one node of the worksheet grouping list, which is either a group or a worksheet
 * according to type. It extends the generic fold-list node, parameterized with its own type.
 * Because of callSuper = true, equals and hashCode also compare the inherited fields.
 */
package com.zensadex.server.va.vo.worksheet.v1;

import com.zensadex.server.va.vo.FoldListVO;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * <p>
 * 工作表分组列表结果
 * </p>
 */
@EqualsAndHashCode(callSuper = true)
@Data
@Accessors(chain = true)
@Schema(description = "工作表分组列表结果")
public class WorksheetFoldListVO extends FoldListVO<WorksheetFoldListVO> implements Serializable {

    private static final long serialVersionUID=1L;

    @Schema(description = "分组类型 0_分组，1_工作表", example = "0")
    private Integer type;

    /**
     * Per the schema, this is filled only when type is 1, linking the node to its worksheet.
     */
    @Schema(description = "所属工作表ID，当type=1时需关联工作表ID", example = "0")
    private Long worksheetId;

    @Schema(description = "分组类型 0_分组，1_工作表", example = "0")
    private WorksheetOutListVO resourceData;

    /**
     * Integer flags where 0 means no and 1 means yes.
     */
    @Schema(description = "是否是文件系统：0-否 1-是", example = "1")
    private Integer isFilterFileSystem;

    @Schema(description = "是否被仪表盘引用：0-否，1-是", example = "1")
    private Integer isDashboardReferred;

}
