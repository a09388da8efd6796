package app.appbrain;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ImageView whose onMeasure only calls the superclass, so it measures exactly like a plain
 * ImageView.
 */
public final class MeasuredImageView extends ImageView {
    @Override // android.widget.ImageView, android.view.View
    public final void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
    }

    public MeasuredImageView(Context context) {
        super(context);
    }
}
