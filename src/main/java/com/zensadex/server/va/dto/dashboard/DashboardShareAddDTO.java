/*
 * Request to create a share link for one dashboard, naming the dashboard, the access mode and an
 * optional password.
 */
package com.zensadex.server.va.dto.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.media.Schema.RequiredMode;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

@Data
@Accessors(chain = true)
@Schema(description = "仪表盘分享(添加分享链接)")
public class DashboardShareAddDTO implements Serializable{
	private static final long serialVersionUID = 1L;
	
	@NotNull(message = "仪表盘ID不能为空")
	@Schema(description = "仪表盘ID", example = "1000000000", requiredMode = RequiredMode.REQUIRED)
	private Long dashboardId;
	
	/**
	 * Range is inclusive: 0 (public), 1 (login) and 2 (password) pass, and any other value fails
	 * with the invalid-type message.
	 */
	@NotNull(message = "分享类型不能为空")
	@Range(min = 0,max = 2,message = "无效分享类型")
	@Schema(description = "分享类型 0-公开访问 1-登录访问 2-密码访问", example = "0", requiredMode = RequiredMode.REQUIRED)
	private Integer shareType;
	
	/**
	 * No constraint applies, so a password may be absent even when shareType is 2.
	 */
	@Schema(description = "分享密码 ", example = "08fbed7334444a19a27e0c5082405853")
	private String sharePassword;
}
