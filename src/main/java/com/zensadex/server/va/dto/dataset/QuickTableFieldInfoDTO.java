/*
 * Parameters for quickly editing a table's fields: a data source id, a sheet name and a list of
 * column entries. @Valid cascades validation into every column element. The list itself only has
 * to be non-null, so an empty list passes.
 */
package com.zensadex.server.va.dto.dataset;

import com.zensadex.service.va.dto.dataset.FeignQuickTableFieldDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 快速编辑表字段信息参数
 **/
@Data
@Schema(description = "快速编辑表字段信息参数")
@Accessors(chain = true)
public class QuickTableFieldInfoDTO implements Serializable {

    /**
     * A fixed id keeps serialized instances readable after compatible class changes.
     */
    private static final long serialVersionUID = 1L;


    /**
     * 数据源Id
     */
    @NotNull(message = "数据源Id")
    @Schema(description = "数据源Id", example = "1000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long datasourceId;

    /**
     * 表名称
     */
    @NotNull(message = "表名称")
    @Schema(description = "表名称", example = "student_score", requiredMode = Schema.RequiredMode.REQUIRED)
    private String sheetName;

    /**
     * 字段信息
     */
    @NotNull(message = "字段信息不能为空")
    @Valid
    private List<FeignQuickTableFieldDTO> columns;


}
