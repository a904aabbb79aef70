/*
 * Switching Onset on clears the Trellis, Metos and Davis flags on the temp field's additional rain
 * data source, then rebuilds the list.
 */
package co.alrilix.si.corn.view;

import android.widget.CompoundButton;

class EditFieldDavisCheckedListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * This gives access to the controller, whose appDelegate holds the temp field being edited.
     */
    final EditFieldItemAdapter adapter;

    EditFieldDavisCheckedListener(EditFieldItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is stored first, so the check below reads back the value just set.
        adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().setDavis(isChecked);
        // Turning it off leaves the other sources as they were.
        if (adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().getDavis()) {
            adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().setTrellis(false);
            adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().setMetos(false);
            adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().setOnset(false);
        }
        // setupList redraws the list so the cleared switches show off.
        adapter.controller.setupList();
    }
}
