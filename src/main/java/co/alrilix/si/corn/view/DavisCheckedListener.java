/*
 * Keeps the Davis flag of the temp field's additional rain sources in step with a checkbox.
 * Checking it turns Trellis, Metos and Onset off, so Davis is the only one of the four left on.
 * Unchecking clears only Davis. Either way, setupList runs afterwards.
 */
package co.alrilix.si.corn.view;

import android.widget.CompoundButton;

class DavisCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AddFieldViewController controller;

    DavisCheckedListener(AddFieldViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        controller.appDelegate.getTempField().getAdditionalRainDataSource().setDavis(isChecked);
        if (controller.appDelegate.getTempField().getAdditionalRainDataSource().getDavis()) {
            controller.appDelegate.getTempField().getAdditionalRainDataSource().setTrellis(false);
            controller.appDelegate.getTempField().getAdditionalRainDataSource().setMetos(false);
            controller.appDelegate.getTempField().getAdditionalRainDataSource().setOnset(false);
        }
        controller.setupList();

    }
}
