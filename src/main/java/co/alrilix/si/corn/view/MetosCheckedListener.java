/*
 * Handles the Metos rain-source switch. It writes the checked state onto the temporary field's
 * additional rain data source, and when Metos turns on it clears Trellis, Davis and Onset, so at
 * most one of these four is set from this switch.
 */
package co.alrilix.si.corn.view;

import android.widget.CompoundButton;

class MetosCheckedListener implements CompoundButton.OnCheckedChangeListener {
	
	EditFieldItemAdapter adapter;
	
	MetosCheckedListener(EditFieldItemAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().setMetos(isChecked);
		if (adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().getMetos()) {
			adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().setTrellis(false);
			adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().setDavis(false);
			adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().setOnset(false);
		}
		// Runs on both check and uncheck so the list is rebuilt either way; unchecking leaves the
		// other three flags as they were.
		adapter.controller.setupList();
	}
	
}
