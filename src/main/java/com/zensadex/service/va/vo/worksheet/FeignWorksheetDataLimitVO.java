/*
 * Carries the row-limit settings sent when a worksheet is created, pairing a limit mode with a
 * value and a min and max range.
 */
package com.zensadex.service.va.vo.worksheet;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
@Schema(description = "工作表数据过滤限制(新增时使用)")
public class FeignWorksheetDataLimitVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "限制类型 limit-限制，unlimit-不限制", example = "limit", requiredMode = Schema.RequiredMode.REQUIRED)
    private String limitType;

    /**
     * Only meaningful when limitType is limit; with unlimit it is expected to stay empty.
     */
    @Schema(description = "限制值，仅limitType=limit时有值", example = "1000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer limitValue;

    @Schema(description = "最小值", example = "用户名", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer min;

    @Schema(description = "最大值", example = "normal", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer max;

}
