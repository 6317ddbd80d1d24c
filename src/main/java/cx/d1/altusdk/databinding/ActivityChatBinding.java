/*
 * View binding for activity_chat. Its root is a FrameLayout that also serves as the fragment
 * container, so root and container are the same object.
 */
package cx.d1.altusdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cx.d1.altusdk.R;

/**
 * Binding for the activity_chat layout, whose root is the fragment container itself.
 */
public final class ActivityChatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  private ActivityChatBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so the root's layout_ attributes from the XML are not applied
    // here.
    return bind(inflater.inflate(R.layout.activity_chat, null, false));
  }

  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the layout's root is not a FrameLayout.
    FrameLayout container = (FrameLayout) rootView;
    return new ActivityChatBinding(container, container);
  }
}
