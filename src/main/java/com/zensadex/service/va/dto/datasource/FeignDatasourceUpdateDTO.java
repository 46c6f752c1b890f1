/*
 * Carries a partial data source update across a service boundary. Every field is optional, and the
 * validation annotations check only the fields that arrive non-null. Lombok generates the
 * accessors, and its chained setters return the object itself.
 */
package com.zensadex.service.va.dto.datasource;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Pattern;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * 数据源(更新时使用)
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据源(更新时使用)")
public class FeignDatasourceUpdateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "父级分组ID")
    private Long pid;

    @Schema(description = "所属数据平台id")
    private Long dataPlatformId;

    @Schema(description = "自定义配置包")
    private String customProperties;

    /**
     * Null passes all three checks, but an empty string fails the pattern because the pattern
     * needs at least one character. Spaces are rejected too, so "sales_q3" passes and "sales q3"
     * does not.
     */
    @Schema(description = "数据源名，用户账号内唯一值")
    @Length(max = 32, message = "数据源名称不超过32个字符")
    @Pattern(regexp = "^[\\p{L}\\p{N}_'-]+$", message = "数据源名称只能包含国家文字、英文下划线、英文横线、数字、英文单引号")
    private String name;

    /**
     * Values outside 1 to 8, such as 0 or 9, fail the range check; null passes it.
     */
    @Schema(description = "数据源类型，1-关系型数据库，2-分析型数据库，3-对象存储，4-文件系统，5-查询引擎，6-NoSQL数据库，7-消息中间件，8-大数据中间件")
    @Range(min = 1, max = 8, message = "数据源类型有误")
    private Integer type;

    @Schema(description = "数据源连接配置")
    @FastFailValid
    private FeignDsConnectRecipeDTO connectRecipe;

    @Schema(description = "数据源描述信息 (不超过2000个字符)")
    @Length(max = 2000, message = "数据源描述信息不超过2000个字符")
    private String description;

    @Schema(description = "状态：0-禁用，1-启用")
    @Range(min = 0, max = 1, message = "状态有误")
    private Integer status;
}
