/*
 * Represents one node of a worksheet grouping list, extending FeignFoldListVO parameterised with
 * its own type. Its equals and hashCode include the superclass's state.
 */
package com.zensadex.service.va.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 功能：工作表分组列表结果
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString
@Accessors(chain = true)
@Schema(description = "工作表分组列表结果")
public class FeignWorksheetFoldListVO extends FeignFoldListVO<FeignWorksheetFoldListVO> implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Returns this class's own type field, which is 0 for a group and 1 for a worksheet according
	 * to its schema.
	 */
	@Override
	public Integer getType() {
		return type;
	}

	@Schema(description = "分组类型 0_分组，1_工作表", example = "0")
	private Integer type;

	/**
	 * Expected to be set when type is 1, though nothing in this class enforces that.
	 */
	@Schema(description = "所属工作表ID，当type=1时需关联工作表ID", example = "0")
	private Long worksheetId;

	@Schema(description = "分组类型 0_分组，1_工作表", example = "0")
	private FeignWorksheetOutListVO resourceData;

}
