/*
 * Marks adapter classes for registration by chart type. RUNTIME retention is what lets a scan read
 * type() through getAnnotation. Each marked class needs an accessible no-arg constructor.
 */
package com.zensadex.tools.charts.annotation;

import com.zensadex.tools.charts.enums.BasicChartTypeEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记一个图表数据适配器，ChartAdapterFactory 扫描 adapter.types 包下带此注解的类并按 type 注册
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ChartAdapterAutoRegistrar {

    /**
     * 适配器对应的图表类型
     */
    BasicChartTypeEnum type();

    /**
     * name and description have no default, so every use must give both.
     */
    String name();

    String description();
}
