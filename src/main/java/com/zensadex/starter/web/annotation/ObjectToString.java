package com.zensadex.starter.web.annotation;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.zensadex.starter.web.rule.ObjectToStringRule;
import com.zensadex.starter.web.serializer.ObjToStrConvertSerializer;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 对象序列化为String注解
 *
 */
@JacksonAnnotationsInside
@JsonSerialize(using = ObjToStrConvertSerializer.class)
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface ObjectToString {

    /**
     * 转换规则, 默认为{@link ObjectToStringRule}
     */
    Class<ObjectToStringRule> value() default ObjectToStringRule.class;
}
