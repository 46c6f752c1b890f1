/*
 * Result of running a filter column query: the row total, the rows as untyped objects, the
 * affected row count, a message and the elapsed milliseconds. data is a List<Object>, so the shape
 * of each element depends on the query and is not checked here.
 */
package com.zensadex.server.va.vo.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.List;

@Data
@Accessors(chain = true)
@Schema(description = "过滤器字段执行结果对象")
public class WorksheetFilterColumnResultVO{

    /**
     * 数据条数
     */
    @Schema(description = "数据条数", example = "14447")
    private Integer total;

    /**
     * 数据
     */
    @Schema(description = "数据", example = "[]")
    private List<Object> data;

    /**
     * 影响行数
     */
    @Schema(description = "影响行数", example = "15")
    private Long effectRows;

    /**
     * 执行提示信息
     */
    @Schema(description = "执行提示信息", example = "执行失败")
    private String executeMessage;

    /**
     * 执行耗时(毫秒)
     */
    @Schema(description = "执行耗时(毫秒)", example = "15")
    private Long executeTime;

}
