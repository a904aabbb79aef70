/*
 * Keeps the Onset flag of the temp field's additional rain sources in step with a checkbox.
 * Checking it turns Trellis, Metos and Davis off, so Onset is the only one of the four left on.
 * Unchecking clears only Onset. Either way, setupList runs afterwards.
 */
package co.alrilix.si.corn.view;

import android.widget.CompoundButton;

class OnsetCheckedListener implements CompoundButton.OnCheckedChangeListener{
    final AddFieldViewController controller;

    OnsetCheckedListener(AddFieldViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        controller.appDelegate.getTempField().getAdditionalRainDataSource().setOnset(isChecked);
        if (controller.appDelegate.getTempField().getAdditionalRainDataSource().getOnset()) {
            controller.appDelegate.getTempField().getAdditionalRainDataSource().setTrellis(false);
            controller.appDelegate.getTempField().getAdditionalRainDataSource().setMetos(false);
            controller.appDelegate.getTempField().getAdditionalRainDataSource().setDavis(false);
        }
        controller.setupList();
    }
}
