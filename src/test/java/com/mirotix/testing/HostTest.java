package com.mirotix.testing;

import com.mirotix.example.DartSide;
import com.mirotix.example.Device;
import com.mirotix.example.MainActivity;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Starts the example host on a prepared device, with a Dart side that keeps what reaches it. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected MainActivity activity;
    protected DartSide dart;

    @Before
    public void startHost() {
        beforeHost();
        Device.prepare(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity.getEngine().getDartExecutor(), null);
    }

    /** A configuration change, as a rotation makes: the activity is made anew and the plugins move to it. */
    protected Activity recreate() {
        activity.getEngine().getPlugins().detachFromActivityForConfigChanges();
        Activity next = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getEngine().getPlugins().attachToActivity(next);
        return next;
    }

    /** What a test must set up before the host starts its plugins. */
    protected void beforeHost() {
    }

    /** The methods invoked on Dart on a channel, in order. */
    protected List<String> methods(String channel) {
        List<String> methods = new ArrayList<>();
        synchronized (dart.received) {
            for (DartSide.Message message : dart.received) {
                if (message.channel.equals(channel) && message.method != null) {
                    methods.add(message.method);
                }
            }
        }
        return methods;
    }
}
