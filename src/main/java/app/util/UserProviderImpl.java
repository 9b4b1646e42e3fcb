/*
 * A user provider with fixed answers: isLoggedIn is always false, the points come from a field
 * that is never changed from 0, and refreshUser does nothing.
 */
package app.util;

import android.annotation.SuppressLint;

import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IUserProvider;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;

@SuppressLint({"SimpleDateFormat"})
public final class UserProviderImpl extends AbstractModuleProvider implements IUserProvider {
	private Logger log = LoggerFactory.getLogger(getClass());
	// Never assigned after initialisation, so getUserPoints always returns 0.
	private int userLevel = 0;

	@Override
	public final int getUserPoints() {
		return this.userLevel;
	}

	@Override
	public final boolean isLoggedIn() {
		return false;
	}

	@Override
	public final IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.user;
	}

	@Override
	public final void refreshUser() {
	}
}
