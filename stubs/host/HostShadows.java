package host;

import android.app.Activity;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-ins for the parts of the Android host that Robolectric fakes or lacks around tabs, so that
 * TabHost creates each tab's activity for real through LocalActivityManager. robolectric.properties
 * applies them to every run.
 */
public class HostShadows {

	/** Leaves TabActivity to the framework instead of Robolectric's fake tabs. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	/** Leaves TabHost to the framework. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** Leaves TabHost.TabSpec to the framework. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** The host has no SDK sandbox, so no intent starts a sandbox activity. */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/** A tab's activity gets its parent from the framework, which sets mParent. */
	@Implements(Activity.class)
	public static class TabChildActivity extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			Activity parent = super.getParent();
			return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
		}
	}
}
