package com.selrorix.homepage;

import com.fenrovel.planting.utils.SelrorixRootActivity;

/**
 * Adds nothing to SelrorixRootActivity.
 */
public class FirstUseActivity extends SelrorixRootActivity {
}
