package co.alrilix.si.corn.view;

import android.widget.CompoundButton;

class EditFieldOnsetCheckedListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * This gives access to the controller, whose appDelegate holds the temp field being edited.
     */
    final EditFieldItemAdapter adapter;

    EditFieldOnsetCheckedListener(EditFieldItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is stored first, so the check below reads back the value just set.
        adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().setOnset(isChecked);
        // Turning it off leaves the other sources as they were.
        if (adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().getOnset()) {
            adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().setTrellis(false);
            adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().setMetos(false);
            adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().setDavis(false);
        }
        // setupList redraws the list so the cleared switches show off.
        adapter.controller.setupList();
    }
}
