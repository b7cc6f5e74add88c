/*
 * Forwards each change of the checked radio button to the activity's updateMode, passing on
 * neither the group nor the checked id.
 */
package app.index;

import android.widget.RadioGroup;

import com.tortedor.activity.MultiColor;

public class ColorModeListener implements RadioGroup.OnCheckedChangeListener {

	public final MultiColor activity;
	public ColorModeListener(MultiColor activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.updateMode();
		
	}

}
