/*
 * Adds nothing to PreferenceFragmentCompat; subclasses must still implement onCreatePreferences.
 */
package com.mivorio.dev554305.app802986;

import android.support.v7.preference.PreferenceFragmentCompat;

public abstract class MivorioPreferencesFragment extends PreferenceFragmentCompat {

}
