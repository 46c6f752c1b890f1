/*
 * Jackson serializer that writes values as strings, replacing any string written as t('key') with
 * the message the injected I18nSource returns for that key.
 */
package com.zensadex.starter.web.serializer;

import com.fasterxml.jackson.databind.ser.std.ToStringSerializerBase;
import com.zensadex.starter.i18n.service.I18nSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class I18nStringSerializer extends ToStringSerializerBase {

    @Autowired
    private I18nSource i18nSource;

    public I18nStringSerializer() {
        super(Object.class);
    }

    public I18nStringSerializer(Class<?> handledType) {
        super(handledType);
    }


    @Override
    public final String valueToString(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String && ((String) value).startsWith("t('")) {
            // Drops the three-character prefix and the last two characters without checking them,
            // so "t('greeting')" gives the key "greeting"; a four-character "t('x" makes substring
            // throw.
            String key = String.valueOf(value).substring(3, value.toString().length() - 2);
            return i18nSource.getMessage(key);
        }
        return value.toString();
    }
}
