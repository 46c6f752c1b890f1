/*
 * Holds one worksheet share record for API responses: the ids that tie it to a data source,
 * dataset, worksheet and sharing user, the share mode and password, and audit fields for who
 * created or last changed it and when.
 */
package com.zensadex.server.va.vo.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.time.LocalDateTime;

@Schema(description = "工作表分享返回信息")
@Data
@Accessors(chain = true)
public class WorksheetShareVO implements Serializable {
	
	private static final long serialVersionUID = 1L;

	@Schema(description = "id主键", example = "1000000000")
	private Long id;

	@Schema(description = "数据源ID", example = "1000000000")
	private Long datasourceId;

	@Schema(description = "数据集ID", example = "1000000000")
	private Long datasetId;

	@Schema(description = "工作表ID", example = "1000000000")
	private Long worksheetId;

	@Schema(description = "分享人ID", example = "1000000000")
	private Long shareUserId;

	@Schema(description = "工作表名称", example = "字符串数据")
	private String worksheetTitle;

	@Schema(description = "分享类型 0-公开访问 1-登录访问 2-密码访问", example = "0")
	private Integer shareType;

	@Schema(description = "分享密码", example = "08fbed7334444a19a27e0c5082405853")
	private String sharePassword;

	@Schema(description = "创建用户id", example = "0")
	private Long createBy;

	/**
	 * LocalDateTime stores no time zone, so this moment is read in whatever zone the writer and
	 * reader assume.
	 */
	@Schema(description = "创建时间", example = "1748583629865")
	private LocalDateTime createTime;

	@Schema(description = "更新用户id", example = "0")
	private Long updateBy;

	@Schema(description = "最近更新时间", example = "1748583629865")
	private LocalDateTime updateTime;

}
