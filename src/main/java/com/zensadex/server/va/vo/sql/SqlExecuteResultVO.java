/*
 * Result of running a SQL statement: data row count, status code, data, column headers, affected
 * rows, message, elapsed time and query log. @Data generates getters, setters, equals, hashCode
 * and toString, and the setters return this.
 */
package com.zensadex.server.va.vo.sql;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.zensadex.server.va.vo.dq.DqQueryLogVO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

import java.util.List;

@Data
@Schema(description = "sql执行结果对象")
@Accessors(chain = true)
public class SqlExecuteResultVO {

    @Schema(description = "数据条数" , example = "14447")
    private Long total;

    @Schema(description = "状态码" , example = "200")
    private Integer code;

    @Schema(description = "数据" , example = "[]")
    @JsonInclude
    private Object data;

    @Schema(description = "表头字段" , example = "[id，name]")
    private List<String> tableHeaders;

    /**
     * Rows changed by a write statement, kept apart from total, the count of returned data rows.
     */
    @Schema(description = "影响行数" , example = "15")
    private Long effectRows;

    @Schema(description = "执行提示消息" , example = "执行失败")
    private String executeMessage;

    @Schema(description = "执行耗时(毫秒)" , example = "15")
    private Long executeTime;

    private DqQueryLogVO queryLog;
}
