/*
 * Holds the SSH tunnel settings of a data source connection as a serializable bean. Bean
 * Validation checks its constraint annotations, and its schema annotations describe it in the API
 * docs. Setters return the instance so calls can be chained. equals and hashCode compare all six
 * fields null-safely, and toString hides the password value.
 */
package com.zensadex.server.va.dto.ds;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.Pattern;

import java.io.Serializable;

@Schema(description = "SSH 配置")
public class DsConnectionSshConfigDTO implements Serializable {

    /**
     * Pinned so the serialized form does not rely on a UID computed from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Required is declared only for the API schema; no constraint here rejects null, so a missing
     * value still passes validation.
     */
    @Schema(description = "使用SSH隧道", requiredMode = Schema.RequiredMode.REQUIRED, example = "true")
    private Boolean useSshTunnel;

    @Schema(description = "SSH主机", example = "192.168.1.100")
    private String sshHost;

    /**
     * Both bounds skip null, so an absent port is valid; 0 and 65536 are rejected and 22 is
     * accepted.
     */
    @Min(value = 1, message = "sshPort must be >= 1")
    @Max(value = 65535, message = "sshPort must be <= 65535")
    @Schema(description = "SSH端口", example = "22")
    private Integer sshPort;

    @Schema(description = "SSH用户名", example = "admin")
    private String sshUsername;

    @Schema(description = "SSH密码", example = "password123")
    private String sshPassword;

    /**
     * The group is optional and matching is case-sensitive, so null, the empty string, password
     * and publickey pass while Password or key fail.
     */
    @Pattern(regexp = "^(password|publickey)?$", message = "sshAuthMethod must be 'password' or 'publickey'")
    @Schema(description = "SSH验证方法", example = "password")
    private String sshAuthMethod;

    public DsConnectionSshConfigDTO() {}

    public Boolean getUseSshTunnel() {
        return useSshTunnel;
    }

    public String getSshHost() {
        return sshHost;
    }

    public Integer getSshPort() {
        return sshPort;
    }

    public String getSshUsername() {
        return sshUsername;
    }

    public String getSshPassword() {
        return sshPassword;
    }

    public String getSshAuthMethod() {
        return sshAuthMethod;
    }

    /**
     * Returns this, so a caller can write new
     * DsConnectionSshConfigDTO().setUseSshTunnel(true).setSshPort(22) in one expression.
     */
    public DsConnectionSshConfigDTO setUseSshTunnel(final Boolean useSshTunnel) {
        this.useSshTunnel = useSshTunnel;
        return this;
    }

    public DsConnectionSshConfigDTO setSshHost(final String sshHost) {
        this.sshHost = sshHost;
        return this;
    }

    public DsConnectionSshConfigDTO setSshPort(final Integer sshPort) {
        this.sshPort = sshPort;
        return this;
    }

    public DsConnectionSshConfigDTO setSshUsername(final String sshUsername) {
        this.sshUsername = sshUsername;
        return this;
    }

    public DsConnectionSshConfigDTO setSshPassword(final String sshPassword) {
        this.sshPassword = sshPassword;
        return this;
    }

    public DsConnectionSshConfigDTO setSshAuthMethod(final String sshAuthMethod) {
        this.sshAuthMethod = sshAuthMethod;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DsConnectionSshConfigDTO)) return false;
        final DsConnectionSshConfigDTO other = (DsConnectionSshConfigDTO) o;
        // Asks the other object, not this one, whether it accepts the comparison, so a subclass
        // that narrows canEqual keeps equality symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$useSshTunnel = this.getUseSshTunnel();
        final Object other$useSshTunnel = other.getUseSshTunnel();
        // Each field check treats two nulls as equal and a null against a value as different; the
        // password takes part like any other field.
        if (this$useSshTunnel == null ? other$useSshTunnel != null : !this$useSshTunnel.equals(other$useSshTunnel))
            return false;
        final Object this$sshPort = this.getSshPort();
        final Object other$sshPort = other.getSshPort();
        if (this$sshPort == null ? other$sshPort != null : !this$sshPort.equals(other$sshPort)) return false;
        final Object this$sshHost = this.getSshHost();
        final Object other$sshHost = other.getSshHost();
        if (this$sshHost == null ? other$sshHost != null : !this$sshHost.equals(other$sshHost)) return false;
        final Object this$sshUsername = this.getSshUsername();
        final Object other$sshUsername = other.getSshUsername();
        if (this$sshUsername == null ? other$sshUsername != null : !this$sshUsername.equals(other$sshUsername))
            return false;
        final Object this$sshPassword = this.getSshPassword();
        final Object other$sshPassword = other.getSshPassword();
        if (this$sshPassword == null ? other$sshPassword != null : !this$sshPassword.equals(other$sshPassword))
            return false;
        final Object this$sshAuthMethod = this.getSshAuthMethod();
        final Object other$sshAuthMethod = other.getSshAuthMethod();
        if (this$sshAuthMethod == null ? other$sshAuthMethod != null : !this$sshAuthMethod.equals(other$sshAuthMethod))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DsConnectionSshConfigDTO;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field equals compares, multiplies by 59 and adds the field
        // hash, or 43 for null; with useSshTunnel TRUE (hash 1231) the first step gives 1 * 59 +
        // 1231 = 1290.
        final int PRIME = 59;
        int result = 1;
        final Object $useSshTunnel = this.getUseSshTunnel();
        result = result * PRIME + ($useSshTunnel == null ? 43 : $useSshTunnel.hashCode());
        final Object $sshPort = this.getSshPort();
        result = result * PRIME + ($sshPort == null ? 43 : $sshPort.hashCode());
        final Object $sshHost = this.getSshHost();
        result = result * PRIME + ($sshHost == null ? 43 : $sshHost.hashCode());
        final Object $sshUsername = this.getSshUsername();
        result = result * PRIME + ($sshUsername == null ? 43 : $sshUsername.hashCode());
        final Object $sshPassword = this.getSshPassword();
        result = result * PRIME + ($sshPassword == null ? 43 : $sshPassword.hashCode());
        final Object $sshAuthMethod = this.getSshAuthMethod();
        result = result * PRIME + ($sshAuthMethod == null ? 43 : $sshAuthMethod.hashCode());
        return result;
    }

    /**
     * Any non-null password, even an empty one, prints as ******, and a null one prints as null,
     * so the secret never appears in this string.
     */
    public String toString() {
        return "DsConnectionSshConfigDTO(useSshTunnel=" + this.getUseSshTunnel() + ", sshHost=" + this.getSshHost() + ", sshPort=" + this.getSshPort() + ", sshUsername=" + this.getSshUsername() + ", sshPassword=" + (this.getSshPassword() == null ? null : "******") + ", sshAuthMethod=" + this.getSshAuthMethod() + ")";
    }
}
