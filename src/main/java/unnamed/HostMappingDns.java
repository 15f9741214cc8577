/*
 * An OkHttp Dns singleton that returns IPv4 literals as they are and uses only the system resolver
 * when the base URL property is set. Otherwise it tries the DnsPodResolver, falls back to the
 * system resolver when that gave nothing, and finally appends fixed addresses for a few known
 * hosts. After a DnsPodResolver failure, that resolver is skipped for ten minutes. System resolver
 * errors are logged rather than thrown, so a lookup can return an empty list.
 */
package unnamed;

import com.vallenix.util.InetAddressValidator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

public class HostMappingDns implements Dns {

    /**
     * Resolves only names in HOST_MAP, to their listed addresses in list order; any other name
     * gives an empty list.
     */
    static class StaticHostDns implements Dns {
        private StaticHostDns() {
        }

        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            List<InetAddress> results = new ArrayList<>();
            if (HOST_MAP.containsKey(hostname)) {
                for (String ip : HOST_MAP.get(hostname)) {
                    // The entries are IPv4 literals, so getByName parses them without a network
                    // lookup.
                    results.add(InetAddress.getByName(ip));
                }
            }
            return results;
        }
    }

    /**
     * 10 minutes, or 600000 ms, is the pause after a DnsPodResolver failure.
     */
    private static final long CACHE_TTL_MS = TimeUnit.MINUTES.toMillis(10);
    /**
     * Created before HOST_MAP is assigned, because static fields initialise in declaration order;
     * the constructor does not read HOST_MAP, and lookups read it only later.
     */
    public static HostMappingDns INSTANCE = new HostMappingDns();
    /**
     * Fixed addresses per host, appended after any resolver results.
     */
    private static final HashMap<String, List<String>> HOST_MAP = new HashMap<String, List<String>>() {
        {
            put("service.example", new LinkedList<String>() {
                {
                    add("203.0.113.1");
                    add("203.0.113.2");
                }
            });
            put("course.service.example", new LinkedList<String>() {
                {
                    add("203.0.113.3");
                    add("203.0.113.4");
                }
            });
            put("live.service.example", new LinkedList<String>() {
                {
                    add("203.0.113.3");
                    add("203.0.113.4");
                }
            });
            put("login.service.example", new LinkedList<String>() {
                {
                    add("203.0.113.1");
                }
            });
            put("questions.service.example", new LinkedList<String>() {
                {
                    add("203.0.113.1");
                }
            });
        }
    };

    private DnsPodResolver dnsPodResolver;
    private SystemDns systemDns;
    private StaticHostDns staticHostDns;

    /**
     * 0 means there has been no failure yet, so the first time check passes.
     */
    private long lastDnsPodFailTime = 0;

    private HostMappingDns() {
        try {
            this.dnsPodResolver = new DnsPodResolver();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.systemDns = new SystemDns();
        this.staticHostDns = new StaticHostDns();
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        //直接是IP,直接使用IP
        final boolean isIp = InetAddressValidator.getInstance().isValidInet4Address(hostname);
        if (isIp) {
            return Collections.singletonList(InetAddress.getByName(hostname));
        }

        // With the base URL set, every request goes to this machine (HttpClientFactory): no DNS
        // service and no fixed address is asked.
        if (System.getProperty(ApiHosts.BASE_URL_PROPERTY) != null) {
            // On this path an UnknownHostException from the system resolver reaches the caller,
            // unlike on the path below.
            return systemDns.lookup(hostname);
        }

        List<InetAddress> ret = new ArrayList<>();

        // dnspod失败后, 在CACHE_TTL_MS时间内不再使用dnspod
        if (dnsPodResolver != null
                && (System.currentTimeMillis() - lastDnsPodFailTime > CACHE_TTL_MS)) {
            // For example, after a failure at time t, lookups before t + 600000 ms skip this
            // resolver; the strict > also skips it at exactly that moment.
            try {
                ret.addAll(dnsPodResolver.lookup(hostname));
            } catch (IOException e) {
                lastDnsPodFailTime = System.currentTimeMillis();
            }
        }
        //增加系统DNS
        if (ret.size() == 0) {
            // The system resolver is asked only when the DnsPodResolver was skipped or gave no
            // addresses.
            try {
                ret.addAll(systemDns.lookup(hostname));
            } catch (IOException ex) {

                HashMap<String, String> msg = new HashMap<>();
                msg.put("host", hostname);
                msg.put("exception", ex.getClass().getSimpleName());
                // The failure is logged instead of thrown, so lookup goes on to the fixed
                // addresses and an unknown host ends with an empty list.
                RemoteLogger
                        .getInstance()
                        .log("http_dns", msg, String.format("systedns host:%s, exception:%s", hostname, ex.getMessage()));
            }
        }

        List<InetAddress> map = staticHostDns.lookup(hostname);
        for (InetAddress addr : map) {
            // contains compares InetAddress by address, so a fixed address already returned by a
            // resolver is not listed twice.
            if (!ret.contains(addr)) {
                ret.add(addr);
            }
        }

        return ret;
    }
}
