/*
 * Static flags other code can read to detect this extension and its version.
 */
package com.dalsalin.exception_api_extension.constant;

public class ExceptionApiExtensionConstant {
    public static final boolean EXCEPTION_API_EXTENSION_INSTALLED = true;

    public static final int EXCEPTION_API_EXTENSION_VERSION = 6;
}
