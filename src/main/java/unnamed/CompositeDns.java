/*
 * An OkHttp Dns that returns an IPv4 literal as it is and otherwise merges the results of the
 * system resolver with those of a DnsPodResolver, when one was built. A failure from either
 * resolver is kept and thrown only if the merged list ends up empty.
 */
package unnamed;

import com.vallenix.util.InetAddressValidator;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class CompositeDns implements Dns {

    /**
     * Stays null if the DnsPodResolver constructor threw; lookup then uses the system resolver
     * alone.
     */
    private DnsPodResolver dnsPodResolver;

    public CompositeDns() {
        try {
            this.dnsPodResolver = new DnsPodResolver();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static CompositeDns INSTANCE = new CompositeDns();

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {

        List<InetAddress> ret = new ArrayList<>();

        // Only IPv4 literals skip resolution; IPv6 literals still go through both resolvers.
        final boolean isIp = InetAddressValidator.getInstance().isValidInet4Address(hostname);
        if (isIp) {
            ret.add(InetAddress.getByName(hostname));
            return ret;
        }

        UnknownHostException failure = null;

        //增加系统DNS
        try {
            // System results come first in the list, and duplicates between the two resolvers are
            // not removed.
            ret.addAll(Dns.SYSTEM.lookup(hostname));
        } catch (UnknownHostException e) {
            failure = e;
        }

        if (dnsPodResolver != null) {
            try {
                ret.addAll(dnsPodResolver.lookup(hostname));
            } catch (UnknownHostException e) {
                if (failure == null) {
                    failure = e;
                } else {
                    // The second failure is attached as suppressed to the first, so the thrown
                    // exception carries both.
                    failure.addSuppressed(e);
                }
            }
        }

        // One resolver failing while the other returns addresses yields those addresses; both
        // returning nothing without throwing yields an empty list.
        if (ret.isEmpty() && failure != null) {
            throw failure;
        }

        return ret;
    }
}
