/*
 * Context-ready listener that injects the series detail screen itself, using the owner's injected
 * flag so that only the first callback injects. The owner must be a SeriesDetailActivity, or the
 * cast fails.
 */
package app.ui;

import android.content.Context;

import com.velbevel.devplayer.activities.SeriesDetailActivity;

public class SeriesDetailInjector implements androidx.activity.contextaware.OnContextAvailableListener {
    public final BaseDaggerActivityHost owner;
    public SeriesDetailInjector(BaseDaggerActivityHost innerOwner) {
        this.owner = innerOwner;
    }
    @Override
    public void onContextAvailable(Context innerContext) {
        if (!this.owner.injected) {
            this.owner.injected = true;
            ((SeriesDetailInjector2)this.owner.generatedComponent()).injectSeriesDetailActivity((SeriesDetailActivity)this.owner);
        }
    }
};
