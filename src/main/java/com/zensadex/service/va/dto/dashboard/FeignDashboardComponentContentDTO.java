/*
 * Content of one dashboard component: the base component id, name, description and a nested config
 * object. config is declared as FeignBaseComponentContentDTO, so any subclass instance can be
 * stored in it, and it carries the FastFailValid annotation.
 */
package com.zensadex.service.va.dto.dashboard;

import com.zensadex.service.va.dto.dashboard.base.FeignBaseComponentContentDTO;
import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 组件内容
 */
@Data
@Accessors(chain = true)
@Schema(description = "组件内容")
public class FeignDashboardComponentContentDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "基础组件ID")
    private Long id;

    @Schema(description = "组件名称")
    private String name;

    @Schema(description = "组件描述")
    private String description;

    @Schema(description = "组件配置")
    @FastFailValid
    private FeignBaseComponentContentDTO config;
}
