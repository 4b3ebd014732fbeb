/* Replacement (stubs/) for the AndroidAutoSize library, which no reachable registry serves: only the members the app calls. */
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Settings of the density adaptation, and the lifecycle hooks that apply it. The design size comes
 * from the manifest meta-data design_width_in_dp / design_height_in_dp; where the manifest has
 * none, 375 x 667 dp is used (667 dp is the design height the app's own CustomAdapt dialog names).
 */
public final class AutoSizeConfig {

    private static final String TAG = "AutoSize";
    private static final String KEY_DESIGN_WIDTH_IN_DP = "design_width_in_dp";
    private static final String KEY_DESIGN_HEIGHT_IN_DP = "design_height_in_dp";
    /**
     * Where the manifest gives no design size, this stub falls back to 375 x 667 dp;
     * AndroidAutoSize has no such default and throws from its getters when design_width_in_dp or
     * design_height_in_dp is missing.
     */
    private static final int DEFAULT_DESIGN_WIDTH_IN_DP = 375;
    private static final int DEFAULT_DESIGN_HEIGHT_IN_DP = 667;

    private static volatile AutoSizeConfig sInstance;

    private Application mApplication;
    private boolean mInitialized;
    private int mDesignWidthInDp = DEFAULT_DESIGN_WIDTH_IN_DP;
    private int mDesignHeightInDp = DEFAULT_DESIGN_HEIGHT_IN_DP;
    private int mScreenWidth;
    private int mScreenHeight;
    private float mInitDensity;
    private float mInitScaledDensity;
    /**
     * Fixed at true with no setter in this stub, so every non-CustomAdapt page adapts by width; in
     * AndroidAutoSize, setBaseOnWidth can switch the global adaptation to height.
     */
    private final boolean mBaseOnWidth = true;
    private boolean mCustomFragment;
    private boolean mExcludeFontScale;
    private boolean mLog;
    private onAdaptListener mOnAdaptListener;

    public static AutoSizeConfig getInstance() {
        if (sInstance == null) {
            synchronized (AutoSizeConfig.class) {
                if (sInstance == null) {
                    sInstance = new AutoSizeConfig();
                }
            }
        }
        return sInstance;
    }

    private AutoSizeConfig() {
    }

    AutoSizeConfig init(final Application application) {
        if (mInitialized) {
            return this;
        }
        mApplication = application;
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        mInitDensity = metrics.density;
        mInitScaledDensity = metrics.scaledDensity;
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        readMetaData(application);
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(@NonNull Configuration newConfig) {
                if (newConfig.fontScale > 0) {
                    mInitScaledDensity = mInitDensity * newConfig.fontScale;
                }
                DisplayMetrics m = application.getResources().getDisplayMetrics();
                mScreenWidth = m.widthPixels;
                mScreenHeight = m.heightPixels;
            }

            @Override
            public void onLowMemory() {
            }
        });
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                if (mCustomFragment && activity instanceof FragmentActivity) {
                    ((FragmentActivity) activity).getSupportFragmentManager()
                            .registerFragmentLifecycleCallbacks(new FragmentLifecycleCallbacksImpl(), true);
                }
                adapt(activity, activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                adapt(activity, activity);
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
        mInitialized = true;
        return this;
    }

    private void readMetaData(Application application) {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                int width = info.metaData.getInt(KEY_DESIGN_WIDTH_IN_DP, 0);
                int height = info.metaData.getInt(KEY_DESIGN_HEIGHT_IN_DP, 0);
                if (width > 0) {
                    mDesignWidthInDp = width;
                }
                if (height > 0) {
                    mDesignHeightInDp = height;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no meta-data", e);
        }
    }

    /** Adapts the activity for target (the activity itself or one of its fragments). */
    void adapt(Object target, Activity activity) {
        if (mOnAdaptListener != null) {
            mOnAdaptListener.onAdaptBefore(target, activity);
        }
        if (target instanceof CustomAdapt) {
            AutoSize.autoConvertDensityOfCustomAdapt(activity, (CustomAdapt) target);
        } else {
            AutoSize.autoConvertDensityOfGlobal(activity);
        }
        if (mOnAdaptListener != null) {
            mOnAdaptListener.onAdaptAfter(target, activity);
        }
    }

    private class FragmentLifecycleCallbacksImpl extends FragmentManager.FragmentLifecycleCallbacks {
        @Override
        public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, Bundle savedInstanceState) {
            if (f instanceof CustomAdapt && f.getActivity() != null) {
                adapt(f, f.getActivity());
            }
        }
    }

    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        mCustomFragment = customFragment;
        return this;
    }

    public AutoSizeConfig setExcludeFontScale(boolean excludeFontScale) {
        mExcludeFontScale = excludeFontScale;
        return this;
    }

    public AutoSizeConfig setOnAdaptListener(onAdaptListener listener) {
        mOnAdaptListener = listener;
        return this;
    }

    public AutoSizeConfig setLog(boolean log) {
        mLog = log;
        return this;
    }

    public Application getApplication() {
        return mApplication;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public boolean isBaseOnWidth() {
        return mBaseOnWidth;
    }

    public boolean isExcludeFontScale() {
        return mExcludeFontScale;
    }

    public boolean isLog() {
        return mLog;
    }

    public int getDesignWidthInDp() {
        return mDesignWidthInDp;
    }

    public int getDesignHeightInDp() {
        return mDesignHeightInDp;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public float getInitDensity() {
        return mInitDensity;
    }

    public float getInitScaledDensity() {
        return mInitScaledDensity;
    }
}
