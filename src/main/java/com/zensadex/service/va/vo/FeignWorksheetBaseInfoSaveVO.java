/*
 * Returns a pair of identifiers, an id and its folder id, as a serializable value. Lombok's
 * all-args constructor takes id then foldId in declaration order, and both are Long, so swapped
 * arguments still compile.
 */
package com.zensadex.service.va.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;

import java.io.Serializable;

/**
 * 功能：工作表文件夹返回信息
 */

@Data
@Schema(description = "工作表文件夹返回信息")
@AllArgsConstructor
public class FeignWorksheetBaseInfoSaveVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 文件夹ID
	 */
	@Schema(description = "数据集ID", example = "1000000000")
	private Long id;
	/**
	 * 文件夹目录ID
	 */
	@Schema(description = "数据集目录ID", example = "0")
	private Long foldId;
}
