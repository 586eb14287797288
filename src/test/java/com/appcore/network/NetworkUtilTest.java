/*
 * Drives NetworkUtil through Robolectric's ConnectivityManager shadow. isConnected follows the
 * state of the active network and is false when there is none. A VPN transport on the active
 * network's capabilities makes isProxied true.
 */
package com.appcore.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private ConnectivityManager cm() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Builds an available Wi-Fi NetworkInfo whose detailed state has the same name as state, and
     * makes it the active network.
     */
    private void setActive(NetworkInfo.State state) {
        shadowOf(cm()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    @Test
    public void connected() {
        setActive(NetworkInfo.State.CONNECTED);
        assertTrue(NetworkUtil.isConnected(context));
    }

    @Test
    public void offline() {
        setActive(NetworkInfo.State.DISCONNECTED);
        assertFalse(NetworkUtil.isConnected(context));
        // A missing active network must also read as offline rather than throw.
        shadowOf(cm()).setActiveNetworkInfo(null);
        assertFalse(NetworkUtil.isConnected(context));
    }

    @Test
    public void vpnCountsAsProxied() {
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // The capabilities hold only a VPN transport and are attached to the network that
        // getActiveNetwork returns.
        shadowOf(cm()).setNetworkCapabilities(cm().getActiveNetwork(), caps);
        assertTrue(NetworkUtil.isProxied(context));
    }
}
