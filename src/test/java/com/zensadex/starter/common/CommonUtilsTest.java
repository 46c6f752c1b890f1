/*
 * Tests the common starter's utilities directly, with no Spring context: property copying between
 * Source and Target, which share id and name but differ in the element type of tags, AES and
 * custom encryption round trips including a changed ciphertext, and duplicate detection by key
 * with and without a comparator.
 */
package com.zensadex.starter.common;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.zensadex.starter.common.util.AesUtils;
import com.zensadex.starter.common.util.BeanCopyUtil;
import com.zensadex.starter.common.util.CollectionUtil;
import com.zensadex.starter.common.util.CustomEncryptionUtils;
import com.zensadex.starter.common.vo.DuplicateResult;

import java.util.Arrays;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import org.junit.jupiter.api.Test;

class CommonUtilsTest {

    @Data
    static class Source {
        private Long id;
        private String name;
        /**
         * List<Integer> here against List<String> in Target, the mismatch the copy test relies on.
         */
        private List<Integer> tags;
    }

    /**
     * Chained setters as in the Feign VOs; tags has another element type and must be skipped.
     */
    @Data
    @Accessors(chain = true)
    static class Target {
        private Long id;
        private String name;
        private List<String> tags;
    }

    @Test
    void beanCopyRoundTripsMatchingPropertiesOnly() {
        Source source = new Source();
        source.setId(7L);
        source.setName("sales");
        source.setTags(List.of(1));

        // Target::new supplies one new Target for each source element.
        List<Target> targets = BeanCopyUtil.copyListProperties(List.of(source), Target::new);
        assertThat(targets).singleElement().satisfies(t -> {
            assertThat(t.getId()).isEqualTo(7L);
            assertThat(t.getName()).isEqualTo("sales");
            assertThat(t.getTags()).isNull();
        });

        Source back = new Source();
        // Copies back the other way, from Target's chained setters onto Source's plain ones; tags
        // is not checked because it was null.
        BeanCopyUtil.copyProperties(targets.get(0), back);
        assertThat(back.getId()).isEqualTo(7L);
        assertThat(back.getName()).isEqualTo("sales");
    }

    @Test
    void aesRoundTripsAndIsDeterministic() {
        String sql = "select * from t where name = '张三'";
        String hex = AesUtils.encrypt(sql);
        // Hex and Base64 ciphertexts both decrypt through the same decrypt method.
        assertThat(AesUtils.decrypt(hex)).isEqualTo(sql);
        assertThat(AesUtils.decrypt(AesUtils.encryptBase64(sql))).isEqualTo(sql);
        // Share passwords are compared as encrypt(input).equals(stored).
        assertThat(AesUtils.encrypt(sql)).isEqualTo(hex);
    }

    @Test
    void customEncryptionRoundTripsAndMarksItsOutput() {
        String aesPassword = AesUtils.encrypt("p@ss");
        // The custom layer wraps a value that is already AES-encrypted, so reading it back takes
        // custom decrypt first and AES decrypt second.
        String stored = CustomEncryptionUtils.encrypt(aesPassword);
        assertThat(CustomEncryptionUtils.isEncrypted(stored)).isTrue();
        // isEncrypted must tell the wrapped form from the bare AES text.
        assertThat(CustomEncryptionUtils.isEncrypted(aesPassword)).isFalse();
        assertThat(AesUtils.decrypt(CustomEncryptionUtils.decrypt(stored))).isEqualTo("p@ss");

        // Replaces the character at index 10 with a different one; decrypt is expected to throw
        // IllegalStateException instead of returning other text.
        String tampered = stored.substring(0, 10) + (stored.charAt(10) == 'A' ? 'B' : 'A') + stored.substring(11);
        assertThatThrownBy(() -> CustomEncryptionUtils.decrypt(tampered)).isInstanceOf(IllegalStateException.class);
    }

    @Test
    void findDuplicatesSkipsNullKeysAndHonoursTheComparator() {
        // With natural order "Sales" and "sales" differ and the null keys are skipped, so nothing
        // repeats; the case-insensitive comparator groups the two spellings in input order.
        List<String> aliases = Arrays.asList("Sales", null, "sales", null, "cost");
        assertThat(CollectionUtil.findDuplicates(aliases, a -> a)).isEmpty();
        List<DuplicateResult<String, String>> ci = CollectionUtil.findDuplicates(aliases, a -> a, String.CASE_INSENSITIVE_ORDER);
        assertThat(ci).singleElement().satisfies(d -> assertThat(d.getDuplicateList()).containsExactly("Sales", "sales"));
    }
}
