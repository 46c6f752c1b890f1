/*
 * Declares no fields of its own and returns exactly what ChartTemplateListVO holds. callSuper =
 * true keeps equals and hashCode based on those inherited fields.
 */
package com.zensadex.server.va.vo.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * 图表模版返回信息(模板及其当前启用版本的配置，字段同 ChartTemplateListVO)
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@Schema(description = "图表模版返回信息")
public class ChartTemplateOutVO extends ChartTemplateListVO {

    private static final long serialVersionUID = 1L;
}
