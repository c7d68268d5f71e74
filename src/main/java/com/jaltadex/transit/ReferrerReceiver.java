/*
 * A broadcast receiver with no state whose onReceive does nothing with any intent.
 */
package com.jaltadex.transit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferrerReceiver extends BroadcastReceiver {
	public ReferrerReceiver() { }

	@Override
	public void onReceive(Context context, Intent intent) {
	}


}
