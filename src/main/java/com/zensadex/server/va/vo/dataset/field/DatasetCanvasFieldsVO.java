/*
 * Carries one column of a canvas table back to API callers as a chainable Lombok bean, pairing its
 * raw database type and comment with a coarse converted type.
 */
package com.zensadex.server.va.vo.dataset.field;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Schema(description = "获取画布表字段接口返回")
@Data
@Accessors(chain = true)
public class DatasetCanvasFieldsVO implements Serializable {

	private static final long serialVersionUID = 1L;

	@Schema(description = "字段名称", example = "0")
	private String fieldName;

	@Schema(description = "字段别名", example = "0")
	private String fieldAlias;

	/**
	 * Coded per the schema as 1 string, 2 time or 3 number, while dataType keeps the source
	 * column's own type name.
	 */
	@Schema(description = "数据类型：1-字符(String)，2-时间(Time)，3-数字(Number)", example = "0")
	private Integer convertDataType;

	@Schema(description = "原始字段类型", example = "Varchar")
	private String dataType;

	@Schema(description = "原始字段类型", example = "商品名称")
	private String fieldComment;

}
