package app.index;

import android.graphics.Color;
import android.widget.SeekBar;

import com.tortedor.activity.MultiColor;

public class ColorSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	public final MultiColor color;

	public ColorSeekBarListener(MultiColor color) {
		this.color = color;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Slider moves update the preview only while selectedColor is 32. Otherwise they are
		// ignored.
		if (color.selectedColor == 32) {
			// Hue progress is used directly as degrees, while saturation and value are divided by
			// 100. For example, 120, 50, 100 gives HSV (120, 0.5, 1.0).
			final int previewColor = Color.HSVToColor(new float[]{color.hueBar.getProgress(),
					color.saturationBar.getProgress() / 100.0f,
					color.valueBar.getProgress() / 100.0f});
			color.customColorButton.setBackgroundColor(previewColor);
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
