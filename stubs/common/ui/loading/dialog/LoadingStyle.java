// Stand-in for the loading dialog library's style choice (the app uses one style).
package common.ui.loading.dialog;

public enum LoadingStyle {
    STAR_LOADING
}
