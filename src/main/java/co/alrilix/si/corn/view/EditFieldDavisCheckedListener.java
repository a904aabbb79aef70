package co.alrilix.si.corn.view;

import android.widget.CompoundButton;

class EditFieldDavisCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final EditFieldItemAdapter outer;

    EditFieldDavisCheckedListener(EditFieldItemAdapter outer) {
        this.outer = outer;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        outer.controller.appDelegate.getTempField().getAdditionalRainDataSource().setDavis(isChecked);
        // Turning it off leaves the other sources as they were.
        if (outer.controller.appDelegate.getTempField().getAdditionalRainDataSource().getDavis()) {
            outer.controller.appDelegate.getTempField().getAdditionalRainDataSource().setTrellis(false);
            outer.controller.appDelegate.getTempField().getAdditionalRainDataSource().setMetos(false);
            outer.controller.appDelegate.getTempField().getAdditionalRainDataSource().setOnset(false);
        }
        // setupList redraws the list so the cleared switches show off.
        outer.controller.setupList();
    }
}
