/*
 * Shared scan that finds annotated classes in a package, instantiates each through its no-arg
 * constructor and keys the instance by the chart type its annotation names. Results go into an
 * EnumMap, so iteration follows enum declaration order.
 */
package com.zensadex.tools.charts.factory;

import com.zensadex.tools.charts.enums.BasicChartTypeEnum;
import com.zensadex.tools.charts.exception.ChartException;

import java.lang.annotation.Annotation;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;

/**
 * 扫描包下带注册注解的类，按注解中的图表类型各创建一个实例（无参构造）
 */
final class ChartRegistry {

    private ChartRegistry() {
    }

    static <A extends Annotation, T> Map<BasicChartTypeEnum, T> scan(String basePackage, Class<A> annotationType,
            Function<A, BasicChartTypeEnum> typeOf, Class<T> targetType) {
        Map<BasicChartTypeEnum, T> registry = new EnumMap<>(BasicChartTypeEnum.class);
        // Scanning and class loading both use this class's loader, so only classes visible to it
        // are found.
        ClassLoader classLoader = ChartRegistry.class.getClassLoader();
        // false turns off Spring's default @Component filters, so only the given annotation
        // selects classes.
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.setResourceLoader(new DefaultResourceLoader(classLoader));
        scanner.addIncludeFilter(new AnnotationTypeFilter(annotationType));
        for (BeanDefinition definition : scanner.findCandidateComponents(basePackage)) {
            try {
                Class<?> clazz = ClassUtils.forName(definition.getBeanClassName(), classLoader);
                // cast throws ClassCastException for an annotated class of the wrong type; that
                // exception is not caught below.
                T instance = targetType.cast(clazz.getDeclaredConstructor().newInstance());
                // If two classes name the same type, only the one scanned last remains.
                registry.put(typeOf.apply(clazz.getAnnotation(annotationType)), instance);
            } catch (ReflectiveOperationException | LinkageError e) {
                // Any reflective or linkage failure stops the whole scan, and the message carries
                // the class name and the cause's message.
                throw new ChartException("图表组件注册失败: " + definition.getBeanClassName() + ", " + e.getMessage());
            }
        }
        return registry;
    }
}
