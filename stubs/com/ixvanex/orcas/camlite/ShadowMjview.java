package com.ixvanex.orcas.camlite;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native video client behind Mjview's native methods, which can't be had here.
 * It keeps each profile's config and reports a connection back as the client does; it sends
 * nothing over the network. Broadcasts would come from the network, so a caller hands them in
 * through Mjview.javaBroadcastCallback.
 */
@Implements(Mjview.class)
public class ShadowMjview {

    /** Per profile: config type to the values last given, {sValue1, sValue2, iValue1, iValue2}. */
    public static final Map<Long, Map<Integer, Object[]>> profiles = new HashMap<>();
    public static final Set<Long> listening = new HashSet<>();
    public static long lastProfile;

    @Implementation
    protected static long mjviewMainInitDefault(String myDeviceID, String myLocalIP, String targetCameraID) {
        profiles.put(++lastProfile, new HashMap<Integer, Object[]>());
        return lastProfile;
    }

    @Implementation
    protected static int mjviewMainConfig(long mpptr, int iConfigType, String sValue1, String sValue2, int iValue1, int iValue2) {
        Map<Integer, Object[]> config = profiles.get(mpptr);
        if (config != null) {
            config.put(iConfigType, new Object[]{sValue1, sValue2, iValue1, iValue2});
        }
        return 0;
    }

    @Implementation
    protected static int mjviewMainThreadStart(long mpptr) {
        Object[] main = profiles.get(mpptr).getOrDefault(Mjview.MJVIEW_CONFIG_MAIN_SERVER, new Object[]{null, null, 0, 0});
        Mjview.javaStatusUpdate(mpptr, Mjview.MJVIEW_NATIVE_STATUS_CONNECT, (String) main[0], null, (Integer) main[2], 0);
        return 0;
    }

    @Implementation
    protected static int mjviewMainThreadFinish(long mpptr) {
        profiles.remove(mpptr);
        listening.remove(mpptr);
        return 0;
    }

    @Implementation
    protected static int mjviewMainListenToBroadcast(long mpptr) {
        listening.add(mpptr);
        return 0;
    }

    /** The values that the newest profile was last given for a config type, or null. */
    public static Object[] config(int configType) {
        Map<Integer, Object[]> config = profiles.get(lastProfile);
        return (config == null) ? null : config.get(configType);
    }
}
