/*
 * Serializable response holding one sheet's tabular content, with Lombok generating the getters,
 * setters and toString for both fields.
 */
package com.zensadex.server.va.vo.excel;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Getter
@Setter
@ToString
@Schema(description = "数据表返回信息")
public class ExcelSheetDataVO implements Serializable {

    private static final long serialVersionUID = 1L;


    @Schema(description = "表头信息", example = "[\"sheet1\", \"sheet2\"]")
    private List<String> headers;

    /**
     * Each map is one row; per the schema example, its keys are field names mapped to values of
     * any type, as in {"id": 1, "name": "222"}.
     */
    @Schema(description = "表数据", example = "[{\"id\": 1,\"name\":\"222\"}]")
    private List<Map<String,Object>> data;
}
