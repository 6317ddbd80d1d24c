/*
 * Gives typed access to the views of the fragment_chat layout. The inflate methods build the
 * layout tree and pass it to bind. bind looks up each of the five required children by id,
 * checking that each is present, and wraps them with the root in one binding. Callers then read
 * the public fields and getRoot instead of searching the tree themselves.
 */
package cx.d1.altusdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cx.d1.altusdk.R;
import cx.d1.altusdk.components.chat_header.ChatHeaderView;
import cx.d1.altusdk.components.input_message.InputMessageView;
import cx.d1.altusdk.components.snack_view.SnackView;

public final class FragmentChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChatHeaderView chvChatHeaderView;

  @NonNull
  public final InputMessageView imvInputMessage;

  @NonNull
  public final ProgressBar pbConnectionState;

  @NonNull
  public final RecyclerView rvChat;

  @NonNull
  public final SnackView svHumanChat;

  private FragmentChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChatHeaderView chvChatHeaderView, @NonNull InputMessageView imvInputMessage,
      @NonNull ProgressBar pbConnectionState, @NonNull RecyclerView rvChat,
      @NonNull SnackView svHumanChat) {
    this.rootView = rootView;
    this.chvChatHeaderView = chvChatHeaderView;
    this.imvInputMessage = imvInputMessage;
    this.pbConnectionState = pbConnectionState;
    this.rvChat = rvChat;
    this.svHumanChat = svHumanChat;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root element's layout params are not resolved against any container,
    // and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view below keeps one attach path; passing
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the shared error path while id still
    // holds the id that failed. For example, if rvChat is absent, id equals R.id.rvChat when the
    // block exits.
    missingId: {
      id = R.id.chvChatHeaderView;
      ChatHeaderView chvChatHeaderView = rootView.findViewById(id);
      if (chvChatHeaderView == null) {
        break missingId;
      }

      id = R.id.imvInputMessage;
      InputMessageView imvInputMessage = rootView.findViewById(id);
      if (imvInputMessage == null) {
        break missingId;
      }

      id = R.id.pbConnectionState;
      ProgressBar pbConnectionState = rootView.findViewById(id);
      if (pbConnectionState == null) {
        break missingId;
      }

      id = R.id.rvChat;
      RecyclerView rvChat = rootView.findViewById(id);
      if (rvChat == null) {
        break missingId;
      }

      id = R.id.svHumanChat;
      SnackView svHumanChat = rootView.findViewById(id);
      if (svHumanChat == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout and throws ClassCastException
      // otherwise.
      return new FragmentChatBinding((ConstraintLayout) rootView, chvChatHeaderView,
          imvInputMessage, pbConnectionState, rvChat, svHumanChat);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
