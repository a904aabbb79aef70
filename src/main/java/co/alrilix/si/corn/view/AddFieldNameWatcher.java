/*
 * Copies the name text view into the temp field after each edit. The name is set from the view's
 * text, and the title is then set from that stored name, so the two stay equal.
 */
package co.alrilix.si.corn.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

class AddFieldNameWatcher
    implements TextWatcher
{

    final AddFieldItemAdapter adapter;
    final TextView textView;

    AddFieldNameWatcher(AddFieldItemAdapter adapter, TextView textView)
    {
        this.adapter = adapter;
        this.textView = textView;
    }

    public void afterTextChanged(Editable s)
    {
        adapter.listItemInputText.getTag().intValue();
        adapter.controller.appDelegate.getTempField().setName(textView.getText().toString());
        adapter.controller.appDelegate.getTempField().setTitle(adapter.controller.appDelegate.getTempField().getName());
    }

    /**
     * Only the finished edit matters, so the before and during callbacks are left empty.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
