/*
 * Chart template as returned in listings. It holds the id, name, numeric type code, publish
 * status, active version id, nested config tabs, and the dimension and measure slots. @Data
 * supplies accessors, equals, hashCode and toString, and setters chain.
 */
package com.zensadex.server.va.vo.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Schema(description = "图表模版返回信息")
@Data
@Accessors(chain = true)
public class ChartTemplateListVO implements Serializable {


    private static final long serialVersionUID = 1L;

    @Schema(description = "id主键", example = "1000000000")
    private Long id;

    @Schema(description = "模版名称", example = "名称")
    private String name;

    /**
     * Codes 1 to 1000 are basic charts and 1001 to 9999 are intelligent charts, so a range test
     * tells the family. For example, 10 falls in the basic range as a pie chart, and 1011 falls in
     * the intelligent range as linear regression.
     */
    @Schema(description = "类型 1~1000-基本图表，1001~9999-智能图表 1-表格 2-探索图 3-交叉表 4-符号地图 5-普通地图 6-指标卡 7-雷达图 8-漏斗图 9-矩形树图 10-饼图 11-条图 12-堆叠条图 13-圆视图 14-离散折线图 15-离散面积堆积图 16-词云图 1001-智能决策 1002-自动分类 1003-决策树 1004-自动回归 1005-时序分析模型 1006-决策树模型 1007-层次聚类模型 1008-直方图 1009-KNN模型 1010-K-Means模型 1011-线性回归 1012-朴素贝叶斯 1013-随机森林",
            example = "1")
    private Integer type;

    @Schema(description = "备注信息", example = "字符串数据")
    private String description;

    /**
     * Note the inverted sense: 0 means listed and 1 means unlisted.
     */
    @Schema(description = "上架状态 0-上架 1-下架", example = "0")
    private Integer publishStatus;

    @Schema(description = "当前启用版本ID", example = "1000000000")
    private Long currentActiveVersionId;

    @Schema(description = "配置项")
    private List<ChartTemplateConfigVO> config;

    /**
     * Dimension and measure support is kept as a raw string here, while mdSetting holds the
     * structured per-slot list.
     */
    @Schema(description = "维度和度量支持配置")
    private String mdConfig;

    @Schema(description = "维度和度量设置")
    private List<ChartTemplateMdSettingVO> mdSetting;


}
