/*
 * ButterKnife view binding for NewBookActivity. The constructor looks up each annotated view by id
 * and assigns it to the matching activity field, and unbind() drops them again. The one-argument
 * constructor binds against the window's decor view, so the content view must already be set or
 * the lookups fail.
 */
package vip.ddmao.soft.savemoney.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.ddmao.soft.savemoney.R;

public class NewBookActivity_ViewBinding implements Unbinder {
  private NewBookActivity target;

  public NewBookActivity_ViewBinding(NewBookActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewBookActivity_ViewBinding(NewBookActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field given in the description string, when the id
    // is absent from the layout or the view is not of the given class.
    target.space_layout_header_item_left_icon = Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_left_icon, "field 'space_layout_header_item_left_icon'", ImageView.class);
    target.space_layout_header_item_title_icon = Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_title_icon, "field 'space_layout_header_item_title_icon'", ImageView.class);
    target.space_layout_header_item_title = Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_title, "field 'space_layout_header_item_title'", TextView.class);
    target.space_layout_header_item_right_icon = Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_right_icon, "field 'space_layout_header_item_right_icon'", ImageView.class);
    target.space_layout_header_item_right_button = Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_right_button, "field 'space_layout_header_item_right_button'", TextView.class);
    target.bookThemeListView = Utils.findRequiredViewAsType(source, R.id.bookThemeListView, "field 'bookThemeListView'", RecyclerView.class);
    target.book_name = Utils.findRequiredViewAsType(source, R.id.book_name, "field 'book_name'", EditText.class);
    target.book_desc = Utils.findRequiredViewAsType(source, R.id.book_desc, "field 'book_desc'", EditText.class);
    target.book_share = Utils.findRequiredViewAsType(source, R.id.book_share, "field 'book_share'", Switch.class);
  }

  @Override
  public void unbind() {
    // Clearing target first makes unbind one-shot: a second call finds it null and throws
    // IllegalStateException.
    NewBookActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is nulled so the activity keeps no view references after unbinding.
    target.space_layout_header_item_left_icon = null;
    target.space_layout_header_item_title_icon = null;
    target.space_layout_header_item_title = null;
    target.space_layout_header_item_right_icon = null;
    target.space_layout_header_item_right_button = null;
    target.bookThemeListView = null;
    target.book_name = null;
    target.book_desc = null;
    target.book_share = null;
  }
}
