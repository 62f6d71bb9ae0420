/*
 * Declares an empty final class with no members or behavior.
 */
package com.mivorio.dev554305.app802986;

public final class UnusedPlaceholder {
}
