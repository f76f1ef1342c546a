/*
 * Handles a click in an ExposedDropdownTextView's own list popup: the chosen item goes into the
 * view through its static helper, then the popup is dismissed.
 */
package app.textfield;

import android.view.View;
import android.widget.AdapterView;

/** An item tapped in the view's own popup goes into the view, and the popup closes. */
public class DropdownItemClickListener implements AdapterView.OnItemClickListener {
  public final ExposedDropdownTextView view;

  public DropdownItemClickListener(ExposedDropdownTextView view) {
    this.view = view;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    ExposedDropdownTextView.applySelectedItem(view, parent.getItemAtPosition(position));
    view.listPopup.dismiss();
  }
}
