/*
 * Base for end-icon behaviours. The constructor captures the layout, its context and its end icon
 * button, which subclasses then configure in setUp.
 */
package app.textfield;

import android.content.Context;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import com.ralrelix.createmusic.metronom.R;

/** Gives a TextInputLayout's end icon its drawable, description and behaviour. */
public abstract class EndIconDelegate {
  public final TextInputLayout textInputLayout;
  public final Context context;
  /** The layout's end icon, found by its id since Material keeps its getter to itself. */
  public final CheckableImageButton endIconView;

  public EndIconDelegate(TextInputLayout textInputLayout) {
    this.textInputLayout = textInputLayout;
    context = textInputLayout.getContext();
    // Looked up at construction, so the layout must already hold its end icon when a delegate is
    // made.
    endIconView = textInputLayout.findViewById(R.id.text_input_end_icon);
  }

  /** Called once, after the layout is built. */
  public abstract void setUp();
}
