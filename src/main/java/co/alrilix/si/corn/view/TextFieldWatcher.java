/*
 * Keeps the temporary field's name in step with a text view: after each edit it copies the view's
 * current text into the name and then copies that name into the title, so the two always match.
 */
package co.alrilix.si.corn.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

class TextFieldWatcher implements TextWatcher {
	
	final TextView textView;
	EditFieldItemAdapter adapter;
	
	TextFieldWatcher(EditFieldItemAdapter adapter, TextView textView) {
		this.adapter = adapter;
		this.textView = textView;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		adapter.listItemInputText.getTag().intValue();
		// Reads from the stored textView rather than the Editable argument, so it copies whatever
		// that view holds at this point.
		adapter.controller.appDelegate.getTempField().setName(textView.getText().toString());
		adapter.controller.appDelegate.getTempField().setTitle(adapter.controller.appDelegate.getTempField().getName());
	}
	
}
