/*
 * Adds nothing to the support library's FileProvider; all behaviour is inherited.
 */
package com.mivorio.dev554305.app802986;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
