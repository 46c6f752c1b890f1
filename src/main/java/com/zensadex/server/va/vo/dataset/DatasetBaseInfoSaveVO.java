/*
 * Pairs a dataset id with its folder id; Lombok generates the accessors, equals, hashCode,
 * toString and a constructor taking id then foldId, and its setters return void.
 */
package com.zensadex.server.va.vo.dataset;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;

import java.io.Serial;
import java.io.Serializable;

@Schema(description = "数据集文件夹返回信息")
@Data
@AllArgsConstructor
public class DatasetBaseInfoSaveVO implements Serializable {
    @Serial
    private static final long serialVersionUID = 1L;


    @Schema(description = "数据集ID",example = "1000000000")
    private Long id;

    @Schema(description = "数据集目录ID",example = "0")
    private Long foldId;

}
