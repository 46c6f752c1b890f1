/*
 * Holds one database or schema name, with a Lombok getter and toString but no equals or hashCode,
 * so two instances compare by identity even when their names match.
 */
package com.zensadex.server.va.vo.ds;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Getter;
import lombok.ToString;

/**
 * 数据库(schema)信息
 */
@Getter
@ToString
@Schema(description = "数据库(schema)信息")
public class DsDatabaseVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "数据库名称", example = "test")
    private String name;

    /**
     * 查询结果的首列直接传入, 按字符串保存
     */
    public DsDatabaseVO setName(final Object name) {
        // A null stays null instead of becoming the string "null"; any other value goes through
        // String.valueOf, so an Integer 5 is stored as "5".
        this.name = name == null ? null : String.valueOf(name);
        return this;
    }
}
