/*
 * Base fragment that ties the screen lifecycle to shared side effects. It listens for a local
 * broadcast while its view exists, reports the screen title to Analytics on each resume, and
 * cancels queued network calls on stop. Subclasses override onStatusReceived to react to the
 * status carried by the broadcast. They override isPrimaryScreen and requiresNetwork to change
 * their defaults of true and false.
 */
package com.britezo.ovia.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.britezo.ovia.data.network.OviaCall;

import java.util.LinkedList;
import java.util.Queue;

import analytics.Analytics;

public abstract class OviaBaseFragment extends Fragment implements TitledScreen {

    /**
     * Holds the calls added by enqueueCall. It is drained and each call cancelled in onStop, so a
     * call queued after a stop waits until the next stop.
     */
    private final Queue pendingCalls = new LinkedList();

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to 50 when the intent carries no status extra.
            int status = intent.getIntExtra("com.britezo.ovia.services.status", 50);
            onStatusReceived(status, intent);
        }
    };

    public boolean isPrimaryScreen() {
        return true;
    }

    public boolean requiresNetwork() {
        return false;
    }

    protected void onStatusReceived(int status, Intent intent) {
        // Ignore by default
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstance) {
        IntentFilter filter = new IntentFilter("com.britezo.ovia.settings_updated");
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(statusReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregisters the receiver added in onViewCreated, so broadcasts stop arriving once the
        // view is gone.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(statusReceiver);
    }

    public void enqueueCall(OviaCall call) {
        if (call != null) {
            pendingCalls.add(call);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreen(requireActivity(), getScreenTitle());
    }

    @Override
    public void onStop() {
        super.onStop();

        while (!pendingCalls.isEmpty()) {
            ((OviaCall) pendingCalls.remove()).cancel();
        }
    }
}
