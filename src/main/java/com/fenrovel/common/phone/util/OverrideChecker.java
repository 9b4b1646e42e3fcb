/*
 * On its own thread, loads each class named in classNames and checks its declared methods. A
 * method is logged as an error when it has the same name and parameter types as a public method of
 * its superclass or of an interface the class directly implements, unless its name is in
 * excludedNames. Both lists start empty.
 */
package com.fenrovel.common.phone.util;

import java.lang.reflect.Method;
import java.util.HashSet;

import app.util.Logger;
import app.util.LoggerFactory;

class OverrideChecker extends Thread {
    private Logger logger = LoggerFactory.getLogger(OverrideChecker.class);

    private String[] classNames = new String[0];
    private String[] excludedNames = new String[0];

    @Override
    public void run() {
        HashSet<String> excludes = new HashSet<String>();
        for (String exclude : excludedNames) {
            excludes.add(exclude);
        }
        for (String className : classNames) {
            try {
                Class<?> cls = Class.forName(className);
                // getDeclaredMethods covers every access level, but getMethod below only finds
                // public methods, inherited ones included.
                Method[] methods = cls.getDeclaredMethods();
                for (Method method : methods) {
                    int pos = 0;
                    Class<?> superCls = cls.getSuperclass();
                    if (superCls != null) {
                        try {
                            superCls.getMethod(method.getName(), method.getParameterTypes());
                            String methodStr = method.toString();
                            pos = methodStr.indexOf("(");
                            // Method.toString gives text such as "public void com.a.B.run(int)".
                            // The text between the last space before "(" and "(" itself is
                            // "com.a.B.run", so entries in excludes must be class-qualified names.
                            String methodName = methodStr.substring(
                                    methodStr.lastIndexOf(" ", pos) + 1, pos);
                            if (!excludes.contains(methodName)) {
                                logger.error(methodStr);
                            }
                        } catch (NoSuchMethodException exception) {
                        }
                    }
                    // Only directly implemented interfaces are checked. A method that matches both
                    // the superclass and an interface is logged twice.
                    for (Class<?> superIfe : cls.getInterfaces()) {
                        try {
                            superIfe.getMethod(method.getName(), method.getParameterTypes());
                            String methodStr = method.toString();
                            pos = methodStr.indexOf("(");
                            String methodName = methodStr.substring(
                                    methodStr.lastIndexOf(" ", pos) + 1, pos);
                            if (!excludes.contains(methodName)) {
                                logger.error(methodStr);
                            }
                        } catch (NoSuchMethodException exception) {
                        }
                    }
                }
            } catch (Exception e) {
                // A class that cannot be loaded is logged and skipped, and the remaining names are
                // still checked.
                logger.warn("", e);
            }
        }
    }
}
