package co.alrilix.si.corn.view;

import android.widget.CompoundButton;

class AddFieldTrellisCheckedListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final AddFieldItemAdapter parent;

    AddFieldTrellisCheckedListener(AddFieldItemAdapter addfieldviewcontroller_1)
    {
        parent = addfieldviewcontroller_1;
    }

    /**
     * Turning this source on clears the other three. Turning it off leaves them unchanged.
     */
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        parent.controller.appDelegate.getTempField().getAdditionalRainDataSource().setTrellis(flag);
        if(parent.controller.appDelegate.getTempField().getAdditionalRainDataSource().getTrellis())
        {
            parent.controller.appDelegate.getTempField().getAdditionalRainDataSource().setMetos(false);
            parent.controller.appDelegate.getTempField().getAdditionalRainDataSource().setDavis(false);
            parent.controller.appDelegate.getTempField().getAdditionalRainDataSource().setOnset(false);
        }
        // The list is rebuilt so the other switches show their cleared state.
        parent.controller.setupList();
    }
}
