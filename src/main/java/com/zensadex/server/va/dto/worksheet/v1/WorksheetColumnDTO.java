/*
 * Describes one worksheet column as a tree node. columnId and pid place the node, the children
 * list nests further columns, and index orders siblings; WorksheetColumnsSaveDTO holds the
 * top-level list. A node is either a plain column from tableName or a calculated one holding a
 * formula. It may also carry a geographic role, whose location value depends on
 * geographicRoleType.
 */
package com.zensadex.server.va.dto.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Each node requires columnName, tableName, hierarchicalRoot, calculateColumn, index and a
 * children list of 1 to 10 entries; a null or empty list fails. columnName allows letters, marks,
 * digits, underscore and hyphen but no apostrophe, so "user_name" passes and "o'brien" fails. The
 * schema marks columnComment as required, but no constraint enforces it. The Boolean flags are
 * boxed, so NotNull is what forces an explicit true or false.
 */
@Data
@Accessors(chain = true)
@Schema(description = "工作表字段新增(新增时使用)")
public class WorksheetColumnDTO implements Serializable {

  /**
   * Fixed explicitly so that Java serialization does not derive an id from the class structure,
   * which changes whenever fields change.
   */
  private static final long serialVersionUID = 1L;

  /**
   * 节点ID
   */
  @Schema(description = "节点ID", example = "1000000000",requiredMode= Schema.RequiredMode.NOT_REQUIRED)
  private Long columnId;

  /**
   * 父节点ID
   */
  @Schema(description = "父节点ID", example = "1000000000",requiredMode= Schema.RequiredMode.NOT_REQUIRED)
  private Long pid;

  /**
   * 字段名称
   */
  @NotBlank(message = "字段名称不能为空")
  @Schema(description = "字段名称", example = "username",requiredMode= Schema.RequiredMode.REQUIRED)
  @Pattern(regexp = "^[\\p{L}\\p{M}\\p{N}_-]+$", message = "字段名称只能包含国家文字、英文下划线、英文横线、数字")
  private String columnName;

  /**
   * 表名称
   */
  @Schema(description = "表名称", example = "t_test",requiredMode= Schema.RequiredMode.REQUIRED)
  @NotBlank(message = "表名称不能为空")
  private String tableName;

  /**
   * 字段备注
   */
  @Schema(description = "字段备注", example = "用户名",requiredMode= Schema.RequiredMode.REQUIRED)
  private String columnComment;

  /**
   * 别名
   */
  @Schema(description = "字段别名", example = "用户名",requiredMode= Schema.RequiredMode.NOT_REQUIRED)
  private String alias;

  /**
   * 数据类型 string/number/time
   */
  @Schema(description = "数据类型 string/number/time", example = "string",requiredMode= Schema.RequiredMode.NOT_REQUIRED)
  private String dataType;

  /**
   * 原始字段类型（数据库中的字段类型，如VARCHAR、INT等）
   */
  @Schema(description = "原始字段类型（数据库中的字段类型，如VARCHAR、INT等）", example = "VARCHAR",requiredMode= Schema.RequiredMode.NOT_REQUIRED)
  private String fieldType;

  /**
   * 是否为层级结构根节点
   */
  @NotNull(message = "是否为层级结构根节点不能为空")
  @Schema(description = "是否为层级结构根节点", example = "false",requiredMode= Schema.RequiredMode.REQUIRED)
  private Boolean hierarchicalRoot;

  /**
   * 地理空间结构类型 convert-数据类型转换  geographic-转地理空间坐标
   */
  @Schema(description = "地理空间结构类型，convert-数据类型转换，geographic-转地理空间坐标", example = "geographic",requiredMode= Schema.RequiredMode.NOT_REQUIRED)
  private String geographicRoleType;

  /**
   * 当geographicRoleType有值时 convert包含： latitude-纬度 longitude-维度。 当为geographic包含：  country-国家 province-省 city-城市 direct-区
   */
  @Schema(description = "当geographicRoleType有值时 convert包含 latitude-经度 longitude-维度。当为geographic包含 country-国家 province-省 city-城市 direct-区", example = "country",requiredMode= Schema.RequiredMode.NOT_REQUIRED)
  private String location;

  /**
   * 是否为计算字段
   */
  @NotNull(message = "是否为计算字段不能为空")
  @Schema(description = "是否为计算字段", example = "false",requiredMode= Schema.RequiredMode.REQUIRED)
  private Boolean calculateColumn;

  /**
   * 计算公式，仅当字段为计算字段时，才有值
   */
  @Schema(description = "计算公式，仅当字段为计算字段时，才有值", example = "ABS([\"订单数量\"])",requiredMode= Schema.RequiredMode.NOT_REQUIRED)
  private String formula;

  /**
   * 排序值
   */
  @NotNull(message = "排序值不能为空")
  @Schema(description = "排序值", example = "1",requiredMode= Schema.RequiredMode.REQUIRED)
  private Integer index;

  /**
   * 子节点
   */
  @NotNull(message = "子节点不能为空")
  @Schema(description = "子节点",requiredMode= Schema.RequiredMode.REQUIRED)
  @Size(min = 1,max = 10,message = "子节点数量有误")
  private List<WorksheetColumnDTO> children;

}
