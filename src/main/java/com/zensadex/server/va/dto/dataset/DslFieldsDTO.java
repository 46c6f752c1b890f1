/*
 * Carries the data source id, schema name and DSL text for a field query, and validation rejects a
 * request unless all three are present. Lombok gives only getters, setters and toString, not
 * equals or hashCode, so two instances compare by identity.
 */
package com.zensadex.server.va.dto.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.Length;

/**
 * DSL查询字段信息
 *
 */
@Getter
@Setter
@ToString
@Schema(description = "DSL查询字段信息")
public class DslFieldsDTO implements Serializable {

    /**
     * A fixed id keeps serialized instances compatible across compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Only presence is checked, with no range on the id value.
     */
    @NotNull(message = "数据源ID不能为空")
    @Schema(description = "数据源ID", example = "1000000000")
    private Long datasourceId;

    /**
     * 数据库/模式名称
     */
    @NotBlank(message = "数据库/模式名称不能为空")
    @Length(max = 64, message = "数据库名称不超过64个字符")
    @Schema(description = "数据库/模式名称", example = "test")
    private String schema;

    /**
     * DSL语句
     */
    @NotBlank(message = "DSL语句不能为空")
    @Schema(description = "DSL语句", example = "加密后的DSL")
    private String dsl;


}
