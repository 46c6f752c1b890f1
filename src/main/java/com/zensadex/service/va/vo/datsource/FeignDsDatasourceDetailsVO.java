/*
 * Returns a data source's ID and schema together with its datasets as row items. Chained setters
 * return this, so callers can fill it in one expression.
 */
package com.zensadex.service.va.vo.datsource;

import com.zensadex.service.va.vo.FeignIRowItemVO;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 数据源 ReplyVO
 *
 */
@Data
@EqualsAndHashCode
@Schema(description = "数据源返回信息")
@Accessors(chain = true)
public class FeignDsDatasourceDetailsVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "id主键", example = "1000000000")
    private Long id;

    @Schema(description = "模式", example = "分析数据.xls", requiredMode = Schema.RequiredMode.REQUIRED)
    private String schema;

    @Schema(description = "数据集集合", example = "[{id: 111, name:'test'}]", requiredMode = Schema.RequiredMode.REQUIRED)
    List<FeignIRowItemVO> datasetList;
}
