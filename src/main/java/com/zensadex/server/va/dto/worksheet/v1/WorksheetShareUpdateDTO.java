/*
 * Request body for updating a worksheet share, carrying its data source, dataset, worksheet,
 * sharer, share type, link and password. Lombok generates accessors, equals, hashCode and
 * toString, and chained accessors make each setter return this. The Schema annotations only shape
 * the OpenAPI docs; the Length limits take effect only when Bean Validation runs on the object.
 */
package com.zensadex.server.va.dto.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;
import org.hibernate.validator.constraints.Length;

/**
 * <p>
 *  工作表分享（更新时使用） 请求参数
 * </p>
 */
@Data
@Accessors(chain = true)
@Schema(description = "工作表分享(更新时使用)")
public class WorksheetShareUpdateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * REQUIRED here marks the field in the API docs only, since no NotNull constraint is present
     * and a null id passes validation.
     */
    @Schema(description = "id主键", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
	private Long	id;

    @Schema(description = "数据源ID", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
	private Long	datasourceId;

    @Schema(description = "数据集ID", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
	private Long	datasetId;

    @Schema(description = "工作表ID", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
	private Long	worksheetId;

    @Schema(description = "分享人ID", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
	private Long	shareUserId;

    /**
     * With min=0 an empty title is accepted, and a null title also passes the Length check.
     */
    @Schema(description = "工作表名称 (maxLength: 64)", example = "字符串数据", requiredMode = Schema.RequiredMode.REQUIRED)
    @Length(min=0,max=64, message = "max length: 64")
	private String	worksheetTitle;

    /**
     * The description lists 0, 1 and 2, but no range constraint is declared, so any Integer gets
     * through validation.
     */
    @Schema(description = "分享类型 0-公开访问 1-登录访问 2-密码访问", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
	private Integer	shareType;

    @Schema(description = "分享链接 (maxLength: 128)", example = "字符串数据", requiredMode = Schema.RequiredMode.REQUIRED)
    @Length(min=0,max=128, message = "max length: 128")
	private String	shareUrl;

    /**
     * Up to 64 characters; an empty or null password passes validation even when shareType is 2.
     */
    @Schema(description = "分享密码 (maxLength: 64)", example = "08fbed7334444a19a27e0c5082405853", requiredMode = Schema.RequiredMode.REQUIRED)
    @Length(min=0,max=64, message = "max length: 64")
	private String	sharePassword;

}
