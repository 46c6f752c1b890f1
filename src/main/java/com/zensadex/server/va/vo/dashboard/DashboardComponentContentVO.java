/*
 * Content of one dashboard component: the id of its base component, a name, a description and a
 * BaseComponentContentVO config. Because the class is Serializable, Java serialization of it
 * succeeds only if the config is serializable too.
 */
package com.zensadex.server.va.vo.dashboard;

import com.zensadex.server.va.vo.dashboard.base.BaseComponentContentVO;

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
public class DashboardComponentContentVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "基础组件ID")
    private Long id;

    @Schema(description = "组件名称")
    private String name;

    @Schema(description = "组件描述")
    private String description;

    @Schema(description = "组件配置")
    private BaseComponentContentVO config;
}
