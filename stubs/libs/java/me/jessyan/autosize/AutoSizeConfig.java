// Stand-in for AndroidAutoSize's AutoSizeConfig: holds the global adaptation settings the app sets.
package me.jessyan.autosize;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    private boolean customFragment;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    /** Whether fragments may give their own sizes through CustomAdapt. */
    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        // Only stored in this stub, unlike AndroidAutoSize, which uses it when adapting fragments.
        this.customFragment = customFragment;
        return this;
    }

    public boolean isCustomFragment() {
        return customFragment;
    }
}
