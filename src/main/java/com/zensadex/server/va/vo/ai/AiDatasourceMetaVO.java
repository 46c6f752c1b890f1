/*
 * Carries a data source's type, version and table metadata for the AI side; Jackson serializes
 * type and version under snake_case keys. Lombok supplies accessors, equals, hashCode and
 * toString, and setters return the instance for chaining.
 */
package com.zensadex.server.va.vo.ai;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike the dataset bean, this holds no name, schema or relations, only type, version and the
 * table list.
 */
@Schema(description = "AI获取数据源表元数据")
@Data
@Accessors(chain = true)
public class AiDatasourceMetaVO implements Serializable {
    /**
     * Fixed stream version for Java serialization. Serializing an instance that way also needs
     * each element of tables to be serializable, or a NotSerializableException is thrown.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 数据库类型
     */
    @Schema(description = "数据库类型", example = "mysql")
    @JsonProperty("ds_type")
    private String dsType;

    /**
     * 数据源版本
     */
    @Schema(description = "数据源版本", example = "8.0.23")
    @JsonProperty("ds_version")
    private String dsVersion;

    /**
     * 数据源下表元数据集合
     */
    @Schema(description = "数据源下表元数据集合", example = " [\n" +
            "        {\n" +
            "            \"table_name\": \"t_customer\", \n" +
            "            \"comment\": \"顾客表\", \n" +
            "            \"columns\": [\n" +
            "                {\n" +
            "                    \"name\": \"id\", \n" +
            "                    \"type\": \"int\", \n" +
            "                    \"comment\": \"顾客ID\"\n" +
            "                }, \n" +
            "                {\n" +
            "                    \"name\": \"customer_name\", \n" +
            "                    \"type\": \"varchar(30)\", \n" +
            "                    \"comment\": \"顾客名称\"\n" +
            "                }\n" +
            "            ]\n" +
            "        }\n" +
            "    ]")
    private List<AiTableMetaVO> tables;


}
