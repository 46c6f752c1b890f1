/*
 * Groups one component's configuration into content and style setting; components backed by a
 * worksheet leave the content part unset.
 */
package com.zensadex.service.va.dto.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Schema(description = "仪表盘组件内容配置(新增时使用)")
@Accessors(chain = true)
public class FeignDashboardComponentConfigDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @Schema(description = "组件内容: 用于存放基础组件内容，工作表内容不在此处存储", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private FeignDashboardComponentContentDTO componentContent;

    /**
     * REQUIRED affects only the generated docs; no constraint rejects a null setting.
     */
    @Schema(description = "样式配置", requiredMode = Schema.RequiredMode.REQUIRED)
    private FeignDashboardComponentSettingDTO setting;

}
