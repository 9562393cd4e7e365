// Replacement of the support library (not its published build): checks dotted IPv4 addresses and turns them into numbers.
package net.myvietnam.enterprise.service.impl;

public final class IPFilterServiceImplEnt {

    private IPFilterServiceImplEnt() {
    }

    /** True for a dotted IPv4 address: four decimal parts, each 0..255. */
    public static boolean validateIP(String ip) {
        if (ip == null) {
            return false;
        }
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (!part.matches("[0-9]{1,3}") || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /** The address as an unsigned 32-bit number, e.g. 10.0.0.1 gives 167772161; expects a valid address. */
    public static long ipToLong(String ip) {
        long result = 0;
        for (String part : ip.split("\\.")) {
            result = (result << 8) | Integer.parseInt(part);
        }
        return result;
    }
}
