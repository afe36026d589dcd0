/*
 * Turns the system close-dialogs broadcast into Home-key callbacks. startWatch registers a
 * receiver on the given context, which reads the broadcast's reason extra and calls the listener;
 * stopWatch unregisters it, so the two must be paired.
 */
package com.telrelix.gamecenter.sdk.offline.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Tells of the Home key through the system's close-dialogs broadcast. */
public class HomeWatcher {
	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	private Context context;
	private OnHomePressedListener listener;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// homekey maps to a press and recentapps to a long press; other reasons and a missing
			// listener are ignored.
			String reason = intent.getStringExtra("reason");
			if (listener == null) {
				return;
			}
			if ("homekey".equals(reason)) {
				listener.onHomePressed();
			} else if ("recentapps".equals(reason)) {
				listener.onHomeLongPressed();
			}
		}
	};

	public HomeWatcher(Context context) {
		this.context = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		this.listener = listener;
	}

	public void startWatch() {
		context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public void stopWatch() {
		context.unregisterReceiver(receiver);
	}
}
