/*
 * Carries a worksheet edit in which every field, including the id, may be null. Constraints apply
 * only to values that are present.
 */
package com.zensadex.service.va.dto.worksheet;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Pattern;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * 工作表(编辑时使用)
 */
@Data
@Accessors(chain = true)
@Schema(description = "工作表(编辑时使用)")
public class FeignWorksheetUpdateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "工作表ID")
    private Long id;

    /**
     * An empty string fails the pattern even though null passes, so a client must omit the name
     * rather than blank it.
     */
    @Schema(description = "工作表名称:不超过32字符")
    @Length(max = 32, message = "工作表名称不超过32字符")
    @Pattern(regexp = "^(?=\\S)[\\p{L}\\p{M}\\p{N}_'-]+$", message = "仅支持国家文字、英文下划线、英文横线、数字、英文单引号")
    private String name;

    @Schema(description = "所属分组ID")
    private Long pid;

    /**
     * Range alone lets null through; 0 and 1 pass, and any other value fails.
     */
    @Schema(description = "发布状态 0-未发布 1-已发布")
    @Range(min = 0, max = 1, message = "发布状态有误")
    private Integer status;

    @Schema(description = "备注信息：不超过2000字符")
    @Length(max = 2000, message = "备注信息：不超过2000字符")
    private String description;
}
