/*
 * Carries a dataset's ID, folder ID and name as a serializable value object. Lombok generates
 * accessors, equals/hashCode, a no-argument constructor and an all-argument constructor taking id,
 * foldId, datasetName in field order.
 */
package com.zensadex.service.va.vo.dataset;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * 数据集文件夹返回信息 ReplyVO
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@Schema(description = "数据集文件夹返回信息")
public class FeignDatasetBaseInfoSaveVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "数据集ID", example = "1000000000")
    private Long id;

    @Schema(description = "数据集目录ID", example = "0")
    private Long foldId;

    @Schema(description = "数据集名称", example = "sheet1")
    private String datasetName;
}
