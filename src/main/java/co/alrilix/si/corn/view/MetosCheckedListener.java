package co.alrilix.si.corn.view;

import android.widget.CompoundButton;

class MetosCheckedListener implements CompoundButton.OnCheckedChangeListener {
	
	EditFieldItemAdapter outer;
	
	MetosCheckedListener(EditFieldItemAdapter o) {
		this.outer = o;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		outer.controller.appDelegate.getTempField().getAdditionalRainDataSource().setMetos(isChecked);
		// Metos excludes the other sources: checking it clears Trellis, Davis and Onset.
		// Unchecking clears nothing.
		if (outer.controller.appDelegate.getTempField().getAdditionalRainDataSource().getMetos()) {
			outer.controller.appDelegate.getTempField().getAdditionalRainDataSource().setTrellis(false);
			outer.controller.appDelegate.getTempField().getAdditionalRainDataSource().setDavis(false);
			outer.controller.appDelegate.getTempField().getAdditionalRainDataSource().setOnset(false);
		}
		// Rebuilds the list so the other switches show their new states.
		outer.controller.setupList();
	}
	
}
