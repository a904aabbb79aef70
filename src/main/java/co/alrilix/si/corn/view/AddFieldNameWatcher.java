package co.alrilix.si.corn.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Keeps the temp field's name and title in step with the text box.
 */
class AddFieldNameWatcher
    implements TextWatcher
{

    final AddFieldItemAdapter parent;
    final TextView textView;

    AddFieldNameWatcher(AddFieldItemAdapter addfieldviewcontroller_1, TextView textview)
    {
        parent = addfieldviewcontroller_1;
        textView = textview;
    }

    public void afterTextChanged(Editable editable)
    {
        parent.listItemInputText.getTag().intValue();
        // The name is read from the watched view rather than the passed Editable.
        parent.controller.appDelegate.getTempField().setName(textView.getText().toString());
        // The title is copied from the name after every edit, so the two always match.
        parent.controller.appDelegate.getTempField().setTitle(parent.controller.appDelegate.getTempField().getName());
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
