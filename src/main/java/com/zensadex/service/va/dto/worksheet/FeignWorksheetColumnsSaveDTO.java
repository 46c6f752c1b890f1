/*
 * The request body for saving the columns of an existing worksheet. It names the worksheet and its
 * dataset, may name a datasource, and carries a list of column trees that validation requires to
 * be non-null with at least one entry.
 */
package com.zensadex.service.va.dto.worksheet;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Chained setters let a caller build the request in one expression.
 */
@Data
@Accessors(chain = true)
@Schema(description = "工作表字段保存(编辑时使用)")
public class FeignWorksheetColumnsSaveDTO implements Serializable {

  /**
   * Serialization version kept constant for compatible Java serialization.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The id of the worksheet whose columns are being saved; it is required.
   */
  @NotNull(message = "所属工作表ID不能为空")
  @Schema(description = "所属工作表ID", example = "1000000000",requiredMode= Schema.RequiredMode.REQUIRED)
  private Long id;

  /**
   * The dataset the worksheet is linked to; it is required, while datasourceId may be left null.
   */
  @NotNull(message = "所属数据集ID不能为空")
  @Schema(description = "关联数据集ID", example = "1000000000",requiredMode= Schema.RequiredMode.REQUIRED)
  private Long datasetId;

  /**
   * 关联的数据源ID
   */
  @Schema(description = "关联数据源ID", example = "1000000000",requiredMode= Schema.RequiredMode.NOT_REQUIRED)
  private Long datasourceId;

  /**
   * 字段列表
   */
  @NotNull(message = "字段信息不能为空")
  @Size(min = 1,message = "字段信息不能为空")
  @Schema(description = "字段信息",requiredMode= Schema.RequiredMode.REQUIRED)
  private List<FeignWorksheetColumnDTO> columns;


}
