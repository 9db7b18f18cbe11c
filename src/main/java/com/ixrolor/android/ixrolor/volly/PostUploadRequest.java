/*
 * Declares a public class with no members of its own.
 */
package com.ixrolor.android.ixrolor.volly;

public class PostUploadRequest {
}
