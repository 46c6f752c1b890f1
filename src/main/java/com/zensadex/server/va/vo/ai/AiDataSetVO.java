/*
 * Describes one dataset for the AI side as a mutable bean. Lombok generates accessors, equals,
 * hashCode and toString, and setters return the instance so a value can be built in one chained
 * expression. Jackson writes three fields under snake_case keys, while the rest keep their Java
 * field names.
 */
package com.zensadex.server.va.vo.ai;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

import java.util.List;

@Schema(description = "AI数据集响应内容")
@Data
@Accessors(chain = true)
public class AiDataSetVO {
    @Schema(description = "数据库类型", example = "mysql")
    @JsonProperty("ds_type")
    private String dsType;

    @Schema(description = "数据集版本", example = "8.0.23")
    @JsonProperty("ds_version")
    private String dsVersion;

    @JsonProperty("dataset_name")
    @Schema(description = "数据集名称", example = "demo")
    private String datasetName;

    @Schema(description = "数据源Id", example = "454851241545212")
    private Long datasourceId;

    @Schema(description = "数据库名称", example = "数据库名称")
    private String schema;

    @Schema(description = "数据集表结构", example = " {\n" +
            "      \"name\": \"user\",\n" +
            "      \"columns\": [\n" +
            "        {\n" +
            "          \"name\": \"id\",\n" +
            "          \"type\": \"bigint\",\n" +
            "          \"comment\": \"用户id\"\n" +
            "        }\n" +
            "      ]\n" +
            "    }")
    private List<AiDataSetTableMetaDTO> tables;

    /**
     * Joins between the listed tables. In the example, each relation names a source table and
     * column, a target table and column, and a join type.
     */
    @Schema(description = "表名称", example = "  \"relations\": [\n" +
            "    {\n" +
            "      \"sourceTable\": \"user\",\n" +
            "      \"sourceColumn\": \"id\",\n" +
            "      \"targetTable\": \"user\",\n" +
            "      \"targetColumn\": \"id\",\n" +
            "      \"type\": \"LEFT JOIN\"\n" +
            "    }\n" +
            "  ]")
    private List<AiDataSetTableRelationVO> relations;
}
