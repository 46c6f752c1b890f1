/*
 * Request body that creates a dashboard together with its canvas size and its initial components
 * in one call.
 */
package com.zensadex.server.va.dto.dashboard;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * 仪表盘快速创建(含画布)
 */
@Data
@Accessors(chain = true)
@Schema(description = "仪表盘快速创建(含画布)")
public class DashboardQuickCreateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The name must be non-blank and at most 32 characters. Unlike the dashboard update body, it
     * has no character pattern, so spaces inside the name are allowed.
     */
    @Schema(description = "仪表盘名称:不超过32字符")
    @NotBlank(message = "仪表盘名称不能为空")
    @Length(max = 32, message = "仪表盘名称不超过32字符")
    private String name;

    @Schema(description = "所属分组ID")
    @NotNull(message = "所属分组ID不能为空")
    private Long pid;

    /**
     * Type has no constraint, so null or any integer passes.
     */
    @Schema(description = "仪表盘类型：1-仪表盘")
    private Integer type;

    /**
     * Status may be null; when it is set, it must be 0 or 1.
     */
    @Schema(description = "0-待发布 1-已发布")
    @Range(min = 0, max = 1, message = "状态有误")
    private Integer status;

    @Schema(description = "备注信息：不超过2000字符")
    @Length(max = 2000, message = "备注信息：不超过2000字符")
    private String description;

    @Schema(description = "画布尺寸ID")
    @NotNull(message = "画布尺寸ID不能为空")
    private Long canvasSizeId;

    /**
     * The component list may be null or empty, and there is no size limit.
     */
    @Schema(description = "组件列表")
    @FastFailValid
    private List<DashboardComponentDTO> components;
}
