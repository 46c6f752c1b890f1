/*
 * Marks strategy classes by chart type. RUNTIME retention keeps type, name and description
 * readable through reflection at run time.
 */
package com.zensadex.tools.charts.annotation;

import com.zensadex.tools.charts.enums.BasicChartTypeEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记一个图表推荐策略，ChartStrategyFactory 扫描 strategy.types 包下带此注解的类并按 type 注册
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ChartStrategyAuthRegister {

    /**
     * 策略对应的图表类型
     */
    BasicChartTypeEnum type();

    /**
     * No default here, so every use of the annotation must supply name and description.
     */
    String name();

    String description();
}
