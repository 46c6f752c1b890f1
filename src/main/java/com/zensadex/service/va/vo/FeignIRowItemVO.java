/*
 * Pairs an id with a display name, a minimal item for lists of rows that carries no other data.
 */
package com.zensadex.service.va.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 数据行项(id 与名称)，如数据源下的数据集或工作表页
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据行项")
public class FeignIRowItemVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "名称")
    private String name;
}
