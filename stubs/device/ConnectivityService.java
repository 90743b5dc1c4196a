/*
 * A plain stand-in for the device's connectivity service. On the Android versions the app targets
 * it had a hidden setMobileDataEnabled(boolean), which TutorService reaches by reflection through
 * ConnectivityManager's field mService; SDK 35, which Robolectric runs here, has it no more.
 * It only keeps the mobile data switch, on at first. install does the device's part.
 */
package device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.IConnectivityManager;

import java.lang.reflect.Field;

public class ConnectivityService extends IConnectivityManager.Default {

	private boolean mobileDataEnabled = true;

	/**
	 * No permission is checked here, unlike the device's service, which required
	 * CHANGE_NETWORK_STATE for this call.
	 */
	public void setMobileDataEnabled(boolean enabled) {
		mobileDataEnabled = enabled;
	}

	public boolean getMobileDataEnabled() {
		return mobileDataEnabled;
	}

	/** Puts a new one into the context's ConnectivityManager, as the device would have it, and returns it. */
	public static ConnectivityService install(Context context) throws ReflectiveOperationException {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		Field service = ConnectivityManager.class.getDeclaredField("mService");
		service.setAccessible(true);
		ConnectivityService connectivityService = new ConnectivityService();
		service.set(manager, connectivityService);
		return connectivityService;
	}
}
