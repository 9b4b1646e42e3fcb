package com.fenrovel.component.provider;

import app.util.IsolateModule;

/**
 * The isolate module: the floating curl window shown while another lock screen is in use.
 */
public interface IIsolateProvider extends ResumableProvider, IsolateModule {
}
