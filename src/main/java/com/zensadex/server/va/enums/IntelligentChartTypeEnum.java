/*
 * Catalogues the intelligent and analytical chart types, each with a numeric code from 1001 to
 * 1013, a short display name and a longer description of the model behind it.
 */
package com.zensadex.server.va.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 智能图表类型枚举
 *
 */
@Getter
@AllArgsConstructor
public enum IntelligentChartTypeEnum implements ChartType {
    /**
     * 智能决策
     */
    INTELLIGENT_DECISION(1001, "智能决策", "根据维度和度量自动判断使用智能图表类型"),
    /**
     * 自动分类
     */
    AUTOMATIC_CLASSIFICATION(1002, "自动分类", "自动分类”通常指机器学习中的分类任务，即利用算法根据输入特征自动将数据分配到预定义的类别中"),
    /**
     * 决策树
     */
    DECISION_TREE(1003, "决策树", "决策树（Decision Tree）是机器学习中一种直观且可解释的模型，通过树状结构模拟人类决策过程"),
    /**
     * 自动回归
     */
    AUTOREGRESSIVE_MODEL(1004, "自动回归", "回归模型（Autoregressive Model, AR），是时间序列分析中的一种基础模型，用于预测未来值仅基于其过去值的线性组合"),
    /**
     * 时序分析模型
     */
    TIME_SERIES_ANALYSIS_MODEL(1005, "时序分析模型", "时序分析模型（Time Series Analysis Model）是专门处理时间序列数据（如股票价格、气温、网站流量等按时间顺序排列的数据）的模型，其核心在于捕捉数据中的时间依赖性（即当前值与过去值相关）"),
    /**
     * 决策树模型
     */
    DECISION_TREE_MODEL(1006, "决策树模型", "决策树（Decision Tree）是机器学习中一种直观且可解释的模型，通过树状结构模拟人类决策过程"),
    /**
     * 层次聚类模型
     */
    HIERARCHICAL_CLUSTERING_MODEL(1007, "层次聚类模型", "层次聚类（Hierarchical Clustering）是机器学习中的一种聚类算法，通过构建树状结构（Dendrogram）来揭示数据点之间的层次关系"),
    /**
     * 直方图
     */
    HISTOGRAM(1008, "直方图", "直方图（Histogram）是统计学中用于展示连续变量分布的核心工具，通过矩形条的高度表示数据在不同区间内的频数或频率"),
    /**
     * KNN 模型
     */
    KNN_MODEL(1009, "KNN模型", "K-近邻（K-Nearest Neighbors, KNN）是机器学习中一种经典的惰性学习算法（训练时仅存储数据，预测时动态计算），适用于分类和回归任务"),
    /**
     * K-Means 模型
     */
    K_MEANS_MODEL(1010, "K-Means模型", "K-Means是机器学习中一种经典的无监督聚类算法，用于将数据划分为K个簇（Cluster），使同一簇内的样本相似度较高，不同簇间的样本相似度较低"),
    /**
     * 线性回归
     */
    LINEAR_REGRESSION(1011, "线性回归", "线性回归（Linear Regression）是统计学和机器学习中最基础的模型之一，用于建立自变量（特征）与因变量（目标）之间的线性关系"),
    /**
     * 朴素贝叶斯
     */
    NAIVE_BAYES(1012, "朴素贝叶斯", "朴素贝叶斯（Naive Bayes）是机器学习中一种基于贝叶斯定理的经典分类算法，以“简单高效”著称，尤其在文本分类（如垃圾邮件检测）中广泛应用"),
    /**
     * 随机森林
     */
    RANDOM_FOREST(1013, "随机森林", "随机森林（Random Forest）是机器学习中一种基于集成学习的强分类器，通过组合多棵决策树提高预测性能");

    /**
     * Numeric code for the chart type; codes are unique and consecutive across the constants, so a
     * lookup by code finds at most one match.
     */
    final Integer type;

    /**
     * Short display name shown for the chart type.
     */
    final String remark;

    /**
     * Long explanatory text for the chart type; DECISION_TREE and DECISION_TREE_MODEL carry
     * identical text, so this field cannot tell those two apart and the code must be used instead.
     */
    final String functionalDesc;
}
