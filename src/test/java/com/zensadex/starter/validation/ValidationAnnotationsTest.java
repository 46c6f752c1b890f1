/*
 * Checks the validation starter's annotations with a plain Jakarta Validator from the default
 * factory. Item, Inner and Form nest FastFailValid fields so one test can see validation reach
 * into nested objects and list elements yet report just one violation; Share holds the two
 * constraints that skip null values.
 */
package com.zensadex.starter.validation;

import static org.assertj.core.api.Assertions.assertThat;

import com.zensadex.starter.validation.annotation.ConditionalLength;
import com.zensadex.starter.validation.annotation.FastFailValid;
import com.zensadex.starter.validation.annotation.NotBlankIfPresent;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validation;
import jakarta.validation.Validator;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ValidationAnnotationsTest {

    private final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

    /**
     * Two constraints, so one bad Item can break both at once.
     */
    record Item(@NotBlank(message = "名称不能为空") String name, @NotNull(message = "类型不能为空") Integer type) {
    }

    record Inner(@FastFailValid Item item) {
    }

    record Form(@FastFailValid Inner inner, @FastFailValid List<Item> items) {
    }

    record Share(@ConditionalLength(min = 1, max = 4, message = "length") String password,
                 @NotBlankIfPresent(message = "blank") String name) {
    }

    @Test
    void fastFailValidStopsAtTheFirstBadFieldAndDescends() {
        // The item breaks both constraints but only one violation is reported; either message is
        // accepted because which one comes first is not fixed.
        Set<ConstraintViolation<Form>> nested = validator.validate(new Form(new Inner(new Item(" ", null)), null));
        assertThat(nested).hasSize(1);
        assertThat(nested.iterator().next().getMessage()).isIn("名称不能为空", "类型不能为空");

        // Two bad items with four broken constraints between them still give a single violation.
        Set<ConstraintViolation<Form>> list = validator.validate(
                new Form(null, List.of(new Item("a", 1), new Item(null, null), new Item("", null))));
        assertThat(list).hasSize(1);

        // A null item and a null inner are not reported.
        assertThat(validator.validate(new Form(new Inner(null), List.of(new Item("a", 1))))).isEmpty();
    }

    @Test
    void optionalConstraintsPassNullAndCheckPresentValues() {
        assertThat(validator.validate(new Share(null, null))).isEmpty();
        assertThat(validator.validate(new Share("abcd", "x"))).isEmpty();
        // A present but blank name fails NotBlankIfPresent.
        assertThat(validator.validate(new Share("a", " ")))
                .extracting(ConstraintViolation::getMessage).containsExactly("blank");
        // Five characters exceed max 4.
        assertThat(validator.validate(new Share("abcde", "x")))
                .extracting(ConstraintViolation::getMessage).containsExactly("length");
        // The empty string is checked, not skipped: length 0 is below min 1.
        assertThat(validator.validate(new Share("", "x")))
                .extracting(ConstraintViolation::getMessage).containsExactly("length");
    }
}
