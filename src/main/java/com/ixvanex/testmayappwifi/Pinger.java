/*
 * Finds which hosts of a /24 subnet, given as its first three octets such as "127.0.0", answer a
 * reachability check. Up to 64 probes run at once, each with a one-second timeout.
 */
package com.ixvanex.testmayappwifi;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Pinger {
    private static final int TIMEOUT = 1000;

    // Pings subnet.1 to subnet.254 at once and keeps those that answer, in address order
    public static List<Device> getDevicesOnNetwork(String subnet) {
        ExecutorService pool = Executors.newFixedThreadPool(64);
        List<Future<Boolean>> answers = new ArrayList<>();
        for (int i = 1; i <= 254; i++) {
            String ip = subnet + "." + i;
            answers.add(pool.submit(() -> InetAddress.getByName(ip).isReachable(TIMEOUT)));
        }
        List<Device> devices = new ArrayList<>();
        for (int i = 0; i < answers.size(); i++) {
            try {
                if (answers.get(i).get()) {
                    // Future i holds the probe of host i + 1, so index 0 is subnet.1 and index 253
                    // is subnet.254.
                    devices.add(new Device(subnet + "." + (i + 1)));
                }
            } catch (Exception e) {
                // A failed probe, such as an unresolvable name, is printed and its address left
                // out.
                e.printStackTrace();
            }
        }
        pool.shutdown();
        return devices;
    }
}
