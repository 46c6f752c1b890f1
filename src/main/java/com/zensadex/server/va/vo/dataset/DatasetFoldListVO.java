/*
 * Adds a kind flag, a dataset id and the dataset's details to a fold-list entry typed on itself.
 * Lombok generates accessors, chained setters, and an equals and hashCode that also compare
 * superclass fields.
 */
package com.zensadex.server.va.vo.dataset;

import com.zensadex.server.va.vo.FoldListVO;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@Schema(description = "数据集分组列表结果")
public class DatasetFoldListVO extends FoldListVO<DatasetFoldListVO> implements Serializable {

	private static final long serialVersionUID = 1L;

	@Schema(description = "分组类型 0_分组，1_数据集", example = "0")
	private Integer type;

	@Schema(description = "所属数据集ID，当type=1时需关联数据集ID", example = "0")
	private Long dataSetId;

	@Schema(description = "数据集信息", example = "")
	private DatasetVO resourceData;

}
