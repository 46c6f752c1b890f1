/*
 * Jackson contextual serializer for LocalDateTime properties annotated with LocalDateTimeToString.
 * When Jackson resolves a property, createContextual creates the rule class the annotation names,
 * stores it, and returns this instance, whose serialize writes the rule's result as a JSON string.
 * Without the annotation, or when the rule cannot be created, it returns the provider's usual
 * serializer for the property's type instead.
 */
package com.zensadex.starter.web.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;
import com.zensadex.starter.web.annotation.LocalDateTimeToString;
import com.zensadex.starter.web.rule.LocalDateTimeToStringRule;

import java.io.IOException;
import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalDateTimeToStrConvertSerializer extends JsonSerializer<LocalDateTime> implements ContextualSerializer {
    private static final Logger log = LoggerFactory.getLogger(LocalDateTimeToStrConvertSerializer.class);

    /**
     * Null until createContextual succeeds, so serialize relies on that call having run first on
     * this instance.
     */
    private LocalDateTimeToStringRule localDateTimeToStringRule;

    @Override
    public JsonSerializer<?> createContextual(SerializerProvider serializerProvider, BeanProperty beanProperty) throws JsonMappingException {
        LocalDateTimeToString localDateTimeToString = beanProperty.getAnnotation(LocalDateTimeToString.class);
        if (null != localDateTimeToString) {
            try {
                // newInstance needs an accessible no-argument constructor on the rule class;
                // failures are logged and fall through to the default serializer below.
                localDateTimeToStringRule = localDateTimeToString.value().newInstance();
                return this;
            } catch (InstantiationException | IllegalAccessException e) {
                log.error("json转换处理异常", e);
            }
        }
        return serializerProvider.findValueSerializer(beanProperty.getType(), beanProperty);
    }

    @Override
    public void serialize(LocalDateTime o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        // The rule decides the text; this method only writes it as a JSON string.
        jsonGenerator.writeString(localDateTimeToStringRule.apply(o));
    }
}
