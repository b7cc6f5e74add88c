/*
 * Repaints the custom color button with a live preview while the hue, saturation or value seek bar
 * moves, but only while the custom color slot is selected.
 */
package app.index;

import android.graphics.Color;
import android.widget.SeekBar;

import com.tortedor.activity.MultiColor;

public class ColorSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	public final MultiColor activity;

	public ColorSeekBarListener(MultiColor activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only selection 32 gets a preview; any other selection leaves the button as it was.
		if (activity.selectedColor == 32) {
			// Hue progress is used directly as degrees, while saturation and value are read as
			// percentages, so progress 50 becomes 0.5.
			final int previewColor = Color.HSVToColor(new float[]{activity.hueBar.getProgress(),
					activity.saturationBar.getProgress() / 100.0f,
					activity.valueBar.getProgress() / 100.0f});
			activity.customColorButton.setBackgroundColor(previewColor);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		//块开始
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		//块结束
	}
}
