/*
 * Keeps one Singleton instance, created when the nested InstanceHolder class is first initialized.
 */
package com.mivorio.dev554305.app802986;

public final class Singleton {
	private Singleton() {} //prevent client from instantiating

	static final class InstanceHolder {
		public static final Singleton instance = new Singleton();
	}
}
