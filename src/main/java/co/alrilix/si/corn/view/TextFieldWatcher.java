package co.alrilix.si.corn.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

class TextFieldWatcher implements TextWatcher {
	
	final TextView textView;
	EditFieldItemAdapter outer;
	
	TextFieldWatcher(EditFieldItemAdapter o, TextView tv) {
		this.outer = o;
		this.textView = tv;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		outer.listItemInputText.getTag().intValue();
		// Runs after every edit: the whole current text becomes the name, and the title is then
		// set from it so both stay equal.
		outer.controller.appDelegate.getTempField().setName(textView.getText().toString());
		outer.controller.appDelegate.getTempField().setTitle(outer.controller.appDelegate.getTempField().getName());
	}
	
}
