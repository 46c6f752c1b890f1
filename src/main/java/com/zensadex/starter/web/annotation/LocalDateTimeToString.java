package com.zensadex.starter.web.annotation;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.zensadex.starter.web.rule.LocalDateTimeToStringRule;
import com.zensadex.starter.web.serializer.LocalDateTimeToStrConvertSerializer;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * LocalDateTime 序列化为 String 注解:  定位字段;这个字段将 LocalDateTime 转成字符串
 *
 */
@JacksonAnnotationsInside
@JsonSerialize(using = LocalDateTimeToStrConvertSerializer.class)
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface LocalDateTimeToString {
    /**
     * 转换规则, 默认为{@link LocalDateTimeToStringRule}
     */
    Class<LocalDateTimeToStringRule> value() default LocalDateTimeToStringRule.class;
}
