/*
 * Handles the Trellis rain-source switch. It writes the checked state onto the temporary field's
 * additional rain data source, and when Trellis turns on it clears Metos, Davis and Onset, so at
 * most one of these four is set from this switch.
 */
package co.alrilix.si.corn.view;

import android.widget.CompoundButton;

class TrellisCheckedListener implements CompoundButton.OnCheckedChangeListener {
	
	EditFieldItemAdapter adapter;
	
	TrellisCheckedListener(EditFieldItemAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().setTrellis(isChecked);
		if (adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().getTrellis()) {
			adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().setMetos(false);
			adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().setDavis(false);
			adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().setOnset(false);
		}
		// The list is rebuilt on both check and uncheck; unchecking leaves the other three flags
		// untouched.
		adapter.controller.setupList();
	}
	
}
