/*
 * Bundles a scene code with data source and dataset metadata as one AI payload.
 */
package com.zensadex.server.va.vo.ai;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

@Schema(description = "Ai工作表的元数据响应")
@Data
@Accessors(chain = true)
public class AiWorkTableMetaVO {
    /**
     * NL2SQL对应的场景
     */
    @Schema(description = "场景", example = "scene参数 1，代表此场景为TextToSQL，不同场景，后端生成的提示词不同，影响准确性")
    private Integer scene;

    /**
     * Written under datasource_meta_data; each nested metadata object carries its own ds_type and
     * ds_version.
     */
    @Schema(description = "数据源元数据", example = "{ds_type:'mysql',ds_version:'8.0.23',tables: []}")
    @JsonProperty("datasource_meta_data")
    private AiDatasourceMetaVO datasourceMetaData;

    @Schema(description = "数据集元数据", example = "{ds_type:'mysql',ds_version:'8.0.23', dataset_name: '测试数据集', tables: [],relations: []}")
    @JsonProperty("dataset_meta_data")
    private AiDataSetVO datasetMetaData;

}
