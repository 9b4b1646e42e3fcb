/*
 * Abstract base that implements TaskFactory without adding any members of its own.
 */
package com.fenrovel.component.provider.abs;

import com.fenrovel.component.provider.impl.TaskFactory;

public abstract class AbstractTaskAdapter2 implements  TaskFactory{

}
