package co.alrilix.si.corn.view;

import android.widget.CompoundButton;

class TrellisCheckedListener implements CompoundButton.OnCheckedChangeListener {
	
	EditFieldItemAdapter outer;
	
	TrellisCheckedListener(EditFieldItemAdapter o) {
		this.outer = o;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		outer.controller.appDelegate.getTempField().getAdditionalRainDataSource().setTrellis(isChecked);
		// Trellis excludes the other sources: checking it clears Metos, Davis and Onset.
		// Unchecking clears nothing.
		if (outer.controller.appDelegate.getTempField().getAdditionalRainDataSource().getTrellis()) {
			outer.controller.appDelegate.getTempField().getAdditionalRainDataSource().setMetos(false);
			outer.controller.appDelegate.getTempField().getAdditionalRainDataSource().setDavis(false);
			outer.controller.appDelegate.getTempField().getAdditionalRainDataSource().setOnset(false);
		}
		// Rebuilds the list so the other switches show their new states.
		outer.controller.setupList();
	}
	
}
