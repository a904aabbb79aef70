/*
 * Keeps the Trellis rain-source switch in sync with the temp field's additional rain data source.
 * Turning Trellis on clears the Metos, Davis and Onset flags, so Trellis becomes the only selected
 * source. The controller then rebuilds the list to reflect the change.
 */
package co.alrilix.si.corn.view;

import android.widget.CompoundButton;

class AddFieldTrellisCheckedListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final AddFieldItemAdapter adapter;

    AddFieldTrellisCheckedListener(AddFieldItemAdapter adapter)
    {
        this.adapter = adapter;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().setTrellis(isChecked);
        // The check reads back the stored flag rather than using isChecked, so whether the other
        // sources are cleared depends on what the data source now holds.
        if(adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().getTrellis())
        {
            adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().setMetos(false);
            adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().setDavis(false);
            adapter.controller.appDelegate.getTempField().getAdditionalRainDataSource().setOnset(false);
        }
        adapter.controller.setupList();
    }
}
