package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilTest {

	@Test
	public void ownPackageIsInstalledAndAnUnknownOneIsNot() {
		assertTrue(PackageUtil.isAppInstalled(RuntimeEnvironment.getApplication(), "com.selrorix"));
		assertFalse(PackageUtil.isAppInstalled(RuntimeEnvironment.getApplication(), "com.example.none"));
	}
}
