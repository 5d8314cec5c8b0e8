/*
 * Declares an empty callback type with no methods to implement.
 */
package com.obralix.tohseolib.remote.core;

public interface ThemeSubjectsCallBack {
}
