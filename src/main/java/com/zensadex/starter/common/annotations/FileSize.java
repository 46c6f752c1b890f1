/*
 * Declares a Bean Validation constraint that rejects uploaded files larger than a byte limit. Its
 * nested Validator reads the limit once in initialize and then compares each file's size in
 * isValid.
 */
package com.zensadex.starter.common.annotations;

import jakarta.validation.Constraint;
import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.web.multipart.MultipartFile;

/**
 * 上传文件大小上限（字节）；未传文件视为通过
 */
@Documented
@Constraint(validatedBy = FileSize.Validator.class)
@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface FileSize {

    long max();

    String message() default "文件大小超出限制";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    // The limit is inclusive: with max 1048576, a file of exactly 1048576 bytes passes and one of
    // 1048577 bytes fails.
    class Validator implements ConstraintValidator<FileSize, MultipartFile> {

        private long max;

        @Override
        public void initialize(FileSize constraint) {
            this.max = constraint.max();
        }

        @Override
        public boolean isValid(MultipartFile file, ConstraintValidatorContext context) {
            // A null file passes. A max of 0 admits only empty files, and a negative max rejects
            // every non-null file.
            return file == null || file.getSize() <= max;
        }
    }
}
