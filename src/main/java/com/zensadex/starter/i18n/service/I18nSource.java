/*
 * Resolves message codes to localized text through a Spring ResourceBundleMessageSource. The
 * locale comes either from the current request's lang header or from an explicit language string,
 * both read through LocaleUtils. The overloads that take a map pass the resolved text and params
 * to I18nTools.namedFormatted. Each overload returns the code itself when the lookup or the
 * formatting throws.
 */
package com.zensadex.starter.i18n.service;

import com.zensadex.starter.i18n.utils.I18nTools;
import com.zensadex.starter.i18n.utils.LocaleUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Locale;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Component;

@Component
public class I18nSource {

    @Autowired
    private ResourceBundleMessageSource messageSource;

    @Autowired
    private HttpServletRequest request;

    public String getMessage(String code) {
        Locale locale = LocaleUtils.getLocale(request);
        try {
            // No positional arguments are passed, and an unknown code makes Spring throw a
            // NoSuchMessageException, which the catch turns into the bare code.
            return messageSource.getMessage(code, null, locale);
        } catch (Exception e) {
            e.printStackTrace();
            return code;
        }
    }

    public String getMessage(String code, Map<String, String> params) {
        Locale locale = LocaleUtils.getLocale(request);
        try {
            String message = messageSource.getMessage(code, null, locale);
            // This call is inside the try as well, so an exception while formatting also yields
            // the bare code.
            return I18nTools.namedFormatted(message, params);
        } catch (Exception e) {
            e.printStackTrace();
            return code;
        }
    }

    public String getMessage(String code, String language) {
        Locale locale = LocaleUtils.getLocale(language);
        try {
            return messageSource.getMessage(code, null, locale);
        } catch (Exception e) {
            e.printStackTrace();
            return code;
        }
    }

    public String getMessage(String code, Map<String, String> params, String language) {
        Locale locale = LocaleUtils.getLocale(language);
        try {
            String message = messageSource.getMessage(code, null, locale);
            return I18nTools.namedFormatted(message, params);
        } catch (Exception e) {
            e.printStackTrace();
            return code;
        }
    }
}
