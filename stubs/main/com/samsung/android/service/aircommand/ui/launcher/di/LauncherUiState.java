// Stand-in for the air command host app's class com.samsung.android.service.aircommand.ui.launcher.di.LauncherUiState,
// the state of the host's launcher UI that it hands to HomeController.initialize. The app reads none of it.
package com.samsung.android.service.aircommand.ui.launcher.di;

public class LauncherUiState {
}
