/*
 * Builds a two-button dialog attached to an activity's content view. A Builder collects the title,
 * content, button texts, highlighted side, cancelability and click listeners. build() creates the
 * dialog from dialog_common_layout, looks up its four views and then applies the collected
 * settings. Settings are read once, at construction, so changing the Builder afterwards does not
 * affect a dialog already built.
 */
package com.mirotix.flutter_yn_super_player.common;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.idonans.lang.v.w;
import com.mirotix.flutter_yn_super_player.R;
import com.mirotix.flutter_yn_super_player.widget.roundview.RoundTextView;
import com.zwc.viewdialog.f_2;

public class CommonDialog {
  private Activity activity;
  private f_2 dialog;
  private TextView titleView;
  private TextView contentView;
  protected RoundTextView leftButton;
  private RoundTextView rightButton;

  public static Builder builder(Activity activity) {
    return new Builder(activity);
  }

  /**
   * Writes the Builder's values into views that must already be found, so findViews has to run
   * first. A null or empty text leaves the layout's own text in place.
   */
  private void applyConfig(final Builder config) {
    if (config.leftHighlighted) {
      highlightLeft();
    } else {
      highlightRight();
    }

    if (!TextUtils.isEmpty(config.title)) {
      titleView.setText(config.title);
    }

    if (!TextUtils.isEmpty(config.content)) {
      contentView.setText(config.content);
    }

    if (!TextUtils.isEmpty(config.leftText)) {
      leftButton.setText(config.leftText);
    }

    if (!TextUtils.isEmpty(config.rightText)) {
      rightButton.setText(config.rightText);
    }

    // A button with no listener dismisses the dialog. A button with a listener only calls it, so
    // that listener must dismiss the dialog itself if it should close.
    w.a(leftButton, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (config.leftListener != null) {
          config.leftListener.onLeftClick(CommonDialog.this);
        } else {
          dismiss();
        }
      }
    });
    w.a(rightButton, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (config.rightListener != null) {
          config.rightListener.onRightClick(CommonDialog.this);
        } else {
          dismiss();
        }
      }
    });
  }

  /**
   * Each lookup is cast: the title and content must be TextViews and both buttons RoundTextViews,
   * or construction throws ClassCastException.
   */
  private void findViews() {
    titleView = (TextView) dialog.a(R.id.title);
    contentView = (TextView) dialog.a(R.id.content);
    leftButton = (RoundTextView) dialog.a(R.id.left_btn);
    rightButton = (RoundTextView) dialog.a(R.id.right_btn);
  }

  /**
   * A null builder returns early and leaves every field null, so calling show or dismiss
   * afterwards throws NullPointerException.
   */
  private CommonDialog(Builder builder) {
    if (builder == null) {
      return;
    }

    this.activity = builder.activity;
    // The dialog is attached to the activity's android.R.id.content view, so the activity must
    // already have its content set.
    ViewGroup contentView = activity.findViewById(android.R.id.content);
    dialog = new f_2.b(activity).a(contentView)
        .b(builder.cancelable)
        .a(true)
        .a(R.layout.dialog_common_layout)
        .a();

    findViews();
    applyConfig(builder);
  }

  public static class Builder {
    private Activity activity;
    /**
     * By default the right button is highlighted and the dialog is cancelable.
     */
    private boolean leftHighlighted = false;
    private boolean cancelable = true;
    private String title;
    private String content;
    private String leftText;
    private String rightText;
    private OnLeftClickListener leftListener;
    private OnRightClickListener rightListener;

    public Builder(Activity activity) {
      this.activity = activity;
    }

    public Builder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
    }

    public Builder setLeftText(String leftText) {
      this.leftText = leftText;
      return this;
    }

    public Builder setRightText(String rightText) {
      this.rightText = rightText;
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setContent(String content) {
      this.content = content;
      return this;
    }

    /**
     * Only sets a flag; if both highlight methods are called, the last call decides what build
     * applies.
     */
    public Builder highlightLeft() {
      this.leftHighlighted = true;
      return this;
    }

    public Builder highlightRight() {
      this.leftHighlighted = false;
      return this;
    }

    public Builder setLeftListener(OnLeftClickListener leftListener) {
      this.leftListener = leftListener;
      return this;
    }

    public Builder setRightListener(OnRightClickListener rightListener) {
      this.rightListener = rightListener;
      return this;
    }

    public CommonDialog build() {
      return new CommonDialog(this);
    }
  }

  /**
   * The left button gets the C12B5B0 background with white text, and the right button the reverse.
   * Unlike the private highlightRight, it can also be called on a built dialog.
   */
  public CommonDialog highlightLeft() {
    leftButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.C12B5B0));
    rightButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
    leftButton.setTextColor(ContextCompat.getColor(activity, R.color.white));
    rightButton.setTextColor(ContextCompat.getColor(activity, R.color.C12B5B0));
    return this;
  }

  private CommonDialog highlightRight() {
    rightButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.C12B5B0));
    leftButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
    rightButton.setTextColor(ContextCompat.getColor(activity, R.color.white));
    leftButton.setTextColor(ContextCompat.getColor(activity, R.color.C12B5B0));
    return this;
  }

  public void show() {
    dialog.i();
  }

  public void dismiss() {
    dialog.a(false);
  }

  public interface OnLeftClickListener {
    void onLeftClick(CommonDialog dialog);
  }

  public interface OnRightClickListener {
    void onRightClick(CommonDialog dialog);
  }
}
