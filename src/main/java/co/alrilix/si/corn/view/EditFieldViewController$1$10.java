package co.alrilix.si.corn.view;

import android.widget.CompoundButton;

class EditFieldViewController$1$10 implements CompoundButton.OnCheckedChangeListener {

    final EditFieldViewController$1 outer;

    EditFieldViewController$1$10(EditFieldViewController$1 outer) {
        this.outer = outer;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        outer.this$0.appDelegate.getTempField().getAdditionalRainDataSource().setDavis(isChecked);
        // Turning it off leaves the other sources as they were.
        if (outer.this$0.appDelegate.getTempField().getAdditionalRainDataSource().getDavis()) {
            outer.this$0.appDelegate.getTempField().getAdditionalRainDataSource().setTrellis(false);
            outer.this$0.appDelegate.getTempField().getAdditionalRainDataSource().setMetos(false);
            outer.this$0.appDelegate.getTempField().getAdditionalRainDataSource().setOnset(false);
        }
        // setupList redraws the list so the cleared switches show off.
        outer.this$0.setupList();
    }
}
