/*
 * Builds a column-comment string validator by adding length, pattern and not-blank checks to one
 * shared chain; each fluent method adds one check and returns the builder for further calls.
 */
package com.zensadex.server.va.validate.dataset;

import com.zensadex.server.va.validate.IValidator;
import com.zensadex.server.va.validate.NotBlankValidator;
import com.zensadex.server.va.validate.PatternValidator;
import com.zensadex.server.va.validate.TextLengthValidator;
import com.zensadex.server.va.validate.ValidationChain;

public class ColumnCommentValidatorBuilder {

    private final ValidationChain<String> chain = new ValidationChain<>();

    public ColumnCommentValidatorBuilder lengthRange(int minLen, int maxLen, String errMsg) {
        chain.addValidator(new TextLengthValidator(minLen, maxLen, errMsg));
        return this;
    }

    public ColumnCommentValidatorBuilder allowedPattern(String regex, String errMsg) {
        chain.addValidator(new PatternValidator(regex, errMsg));
        return this;
    }

    public ColumnCommentValidatorBuilder notBlank(String errMsg) {
        chain.addValidator(new NotBlankValidator(errMsg));
        return this;
    }

    /**
     * Returns the builder's single chain instance itself rather than a new object, so later
     * builder calls act on the same instance the caller holds.
     */
    public IValidator<String> build() {
        return chain;
    }
}
