/*
 * Request to add a share link for a worksheet, with the worksheet id, a share type and an optional
 * password. shareType must be 0 (public), 1 (login) or 2 (password), so @Range rejects 3.
 * worksheetId and shareType are non-null. sharePassword has no @NotNull and may be omitted.
 */
package com.zensadex.server.va.dto.worksheet.v1;

import com.zensadex.starter.validation.annotation.ConditionalLength;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serial;
import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

/**
 * Lombok chained setters allow building a request in one expression, as in
 * setShareType(2).setSharePassword(...).
 */
@Schema(description = "工作表分享(添加分享链接)")
@Data
@Accessors(chain = true)
public class WorksheetShareAddDTO implements Serializable {

    /**
     * Pinned serialization version. Keep it stable so serialized instances remain compatible.
     */
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 工作表ID
     */
    @NotNull(message = "worksheetId can't be NULL")
    @ConditionalLength(min = 1, max = 20, message = "worksheetId max length: 20")
    @Schema(description = "工作表ID", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long worksheetId;

    /**
     * 分享类型 0-公开访问 1-登录访问 2-密码访问
     */
    @NotNull(message = "shareType can't be NULL")
    @Range(min = 0, max = 2, message = "无效分享类型")
    @Schema(description = "分享类型 0-公开访问 1-登录访问 2-密码访问", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer shareType;

    /**
     * 分享密码
     */
    @ConditionalLength(min = 1, max = 64, message = "sharePassword max length: 64")
    @Schema(description = "分享密码 (maxLength: 64)", example = "08fbed7334444a19a27e0c5082405853")
    private String sharePassword;
}
