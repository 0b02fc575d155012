package fenredor.black.camera;

import android.app.Application;

import fenredor.black.billing.BillingConfig;

import s4.m_2;

public class CameraApplication extends Application {
    private static CameraApplication instance;
    private m_2 billing;

    public static CameraApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in onCreate; getInstance and getPreferenceStore give null before it runs.
        instance = this;
        billing = new m_2(this, new BillingConfig());
    }

    /**
     * The billing object that the shop checks out with.
     */
    public m_2 getPreferenceStore() {
        return billing;
    }
}
