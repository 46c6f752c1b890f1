/*
 * Pairs a component's content with its style settings as two nested objects. Lombok @Data with
 * chained accessors supplies getters, setters returning this, equals, hashCode and toString, and
 * equality compares both nested objects through their own equals.
 */
package com.zensadex.service.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 仪表盘组件内容配置返回信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "仪表盘组件内容配置返回信息")
public class FeignDashboardComponentConfigVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 组件内容: 用于存放基础组件内容，工作表内容不在此处存储
     */
    @Schema(description = "组件内容: 用于存放基础组件内容，工作表内容不在此处存储")
    private FeignDashboardComponentContentVO componentContent;

    /**
     * 样式配置
     */
    @Schema(description = "样式配置")
    private FeignDashboardComponentSettingVO setting;
}
