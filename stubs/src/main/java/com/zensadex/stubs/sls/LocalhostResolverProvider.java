package com.zensadex.stubs.sls;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.net.spi.InetAddressResolver;
import java.net.spi.InetAddressResolverProvider;
import java.util.Locale;
import java.util.stream.Stream;

/**
 * Stand-in for the DNS of the log service's per-project host names. The aliyun-log client sends
 * every project call to {@code <project>.<endpoint host>}, so with the endpoint
 * {@code http://localhost} of {@link SlsStubServer} it asks for {@code <project>.localhost}.
 * This resolver (registered in META-INF/services) answers names under {@code .localhost} with the
 * loopback address, as RFC 6761 reserves them for, and hands every other name to the JDK's resolver.
 */
public class LocalhostResolverProvider extends InetAddressResolverProvider {

    private static final byte[] LOOPBACK = {127, 0, 0, 1};

    @Override
    public InetAddressResolver get(Configuration configuration) {
        InetAddressResolver builtin = configuration.builtinResolver();
        return new InetAddressResolver() {
            @Override
            public Stream<InetAddress> lookupByName(String host, LookupPolicy lookupPolicy) throws UnknownHostException {
                if (host.toLowerCase(Locale.ROOT).endsWith(".localhost")) {
                    return Stream.of(InetAddress.getByAddress(host, LOOPBACK));
                }
                return builtin.lookupByName(host, lookupPolicy);
            }

            @Override
            public String lookupByAddress(byte[] addr) throws UnknownHostException {
                return builtin.lookupByAddress(addr);
            }
        };
    }

    @Override
    public String name() {
        return "localhost-subdomains";
    }
}
