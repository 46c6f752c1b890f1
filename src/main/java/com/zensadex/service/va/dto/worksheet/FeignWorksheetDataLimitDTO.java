/*
 * Holds the data-limit setting for a worksheet: a limit type plus a numeric limit value and min
 * and max bounds. Validation requires a non-blank limitType and non-null limitValue, min and max.
 * @NotBlank only rejects null, empty or whitespace-only text; it does not restrict limitType to
 * limit or unlimit.
 */
package com.zensadex.service.va.dto.worksheet;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Lombok supplies accessors, equals, hashCode and toString, and its setters return this for
 * chaining.
 */
@Data
@Accessors(chain = true)
@Schema(description = "工作表数据过滤限制(新增时使用)")
public class FeignWorksheetDataLimitDTO implements Serializable {

  /**
   * Serialization version kept constant so serialized instances stay readable while the fields
   * stay compatible.
   */
  private static final long serialVersionUID = 1L;

  /**
   * 限制类型 limit-限制  unlimit-不限制
   */
  @NotBlank(message = "限制类型不能为空")
  @Schema(description = "限制类型 limit-限制，unlimit-不限制", example = "limit",requiredMode= Schema.RequiredMode.REQUIRED)
  private String limitType;

  /**
   * 限制值，仅limitType=limit时有值
   */
  @NotNull(message = "限制值不能为空")
  @Schema(description = "限制值，仅limitType=limit时有值", example = "1000",requiredMode= Schema.RequiredMode.REQUIRED)
  private Long limitValue;

  /**
   * 最小值
   */
  @NotNull(message = "最小值不能为空")
  @Schema(description = "最小值", example = "用户名",requiredMode= Schema.RequiredMode.REQUIRED)
  private Long min;

  /**
   * 最大值
   */
  @NotNull(message = "最大值不能为空")
  @Schema(description = "最大值", example = "normal",requiredMode= Schema.RequiredMode.REQUIRED)
  private Long max;

}
