/*
 * Jackson contextual serializer for properties annotated with ObjectToString. createContextual
 * creates the ObjectToStringRule class that the annotation names, keeps it in a field, and returns
 * this instance so that serialize writes the rule's output as a JSON string. Unannotated
 * properties, or rules that fail to instantiate, get the provider's normal serializer for their
 * declared type.
 */
package com.zensadex.starter.web.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;
import com.zensadex.starter.web.annotation.ObjectToString;
import com.zensadex.starter.web.rule.ObjectToStringRule;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjToStrConvertSerializer extends JsonSerializer<Object> implements ContextualSerializer {
    private static final Logger log = LoggerFactory.getLogger(ObjToStrConvertSerializer.class);

    /**
     * Stays null until createContextual stores a rule, which serialize then calls.
     */
    private ObjectToStringRule objectToStringRule;

    @Override
    public JsonSerializer<?> createContextual(SerializerProvider serializerProvider, BeanProperty beanProperty) throws JsonMappingException {
        ObjectToString customSerializer = beanProperty.getAnnotation(ObjectToString.class);
        if (null != customSerializer) {
            try {
                // Needs an accessible no-argument constructor; otherwise the error is logged and
                // the default serializer is used.
                objectToStringRule = customSerializer.value().newInstance();
                return this;
            } catch (InstantiationException | IllegalAccessException e) {
                log.error("json转换处理异常", e);
            }
        }
        return serializerProvider.findValueSerializer(beanProperty.getType(), beanProperty);
    }

    @Override
    public void serialize(Object o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        // With the base ObjectToStringRule this writes String.valueOf of the value.
        jsonGenerator.writeString(objectToStringRule.apply(o));
    }
}
