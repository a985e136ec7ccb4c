/*
 * Holds the IP address of one host that Pinger found answering.
 */
package com.ixvanex.testmayappwifi;

public class Device {
    private final String ipAddress;

    public Device(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }
}
