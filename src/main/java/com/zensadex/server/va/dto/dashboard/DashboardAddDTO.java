/*
 * Holds the fields submitted when creating a dashboard, with Bean Validation constraints on each;
 * Lombok generates the accessors, and the setters return this so calls can be chained.
 */
package com.zensadex.server.va.dto.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

@Data
@Schema(description = "仪表盘(新增时使用)")
@Accessors(chain = true)
public class DashboardAddDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The name must be non-blank, at most 32 characters, and made only of Unicode letters,
     * combining marks, digits, underscore, apostrophe or hyphen; for example Sales-Q1 passes while
     * Sales Q1 fails on the space.
     */
    @Length(max = 32, message = "仪表盘名称不超过32字符")
    @NotBlank(message = "仪表盘名称不能为空")
    @Schema(description = "仪表盘名称:不超过32字符", example = "名称", requiredMode = Schema.RequiredMode.REQUIRED)
    @Pattern(regexp = "^(?=\\S)[\\p{L}\\p{M}\\p{N}_'-]+$", message = "仅支持国家文字、英文下划线、英文横线、数字、英文单引号")
    private String  name;

    @NotNull(message = "所属分组ID不能为空")
    @Schema(description = "所属分组ID", example = "1000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long    pid;

    /**
     * The range 1 to 1 admits only the value 1.
     */
    @NotNull(message = "仪表盘类型不能为空")
    @Schema(description = "仪表盘类型：1-仪表盘", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    @Range(min = 1, max = 1, message = "type有误")
    private Integer type;

    /**
     * Optional: a null status passes because the range check ignores null, while any value outside
     * 0 to 1 is rejected.
     */
    @Schema(description = "0-待发布 1-已发布 默认为0", example = "0", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @Range(min = 0, max = 1, message = "状态有误")
    private Integer status;

    @Length(max = 2000, message = "备注信息：不超过2000字符")
    @NotBlank(message = "备注信息不能为空")
    @Schema(description = "备注信息：不超过2000字符", example = "字符串数据", requiredMode = Schema.RequiredMode.REQUIRED)
    private String  description;

    @Range(min = 0, max = 1, message = "模板资源有误")
    @Schema(description = "是否为模板资源：0-否 1-是", example = "0", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer templateResourceFlag;
}
