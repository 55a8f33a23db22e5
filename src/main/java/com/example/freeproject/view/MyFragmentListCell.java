/*
 * Renders one category card with a cover image, up to three thumbnails, an editable name and a
 * single action button, and sends the user's actions to the server through APIManager. setData
 * binds a MyCategoryAo and chooses the mode. In owner mode the button switches between an edit
 * label and a send label, and the name field can be renamed or the category deleted. In other
 * users' mode the same button follows or unfollows the category. The button's current text is the
 * shared state that decides what a tap does. The focus listener, setData and the async callbacks
 * all rewrite that text.
 */
package com.example.freeproject.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.activity.BaseActivity;
import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.MyCategoryAo;
import com.example.freeproject.util.KeyboardUtil;
import com.gdtfair.app.R;

public class MyFragmentListCell extends LinearLayout {

    public EditText cell_myfragmentlist_name;
    public ImageView cell_myfragmentlist_bigimg;
    /**
     * Bound category, set by setData. Every network action here reads its type_key, so setData
     * must run before the name field or any button is used.
     */
    MyCategoryAo ao;
    private ImageView cell_myfragmentlist_delete;
    public ImageView cell_myfragmentlist_s1;
    public ImageView cell_myfragmentlist_s2;
    public ImageView cell_myfragmentlist_s3;
    TextView cell_myfragmentlist_edit;
    /**
     * Notified only after the server reports a delete as true, so the owner can refresh its list.
     */
    private OnDeleteListener mOnDeleteListener;

    public MyFragmentListCell(final Context context) {
        super(context);
        LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.cell_myfragmentlist, this);
        cell_myfragmentlist_name = (EditText) findViewById(R.id.cell_myfragmentlist_name);
        // The Done key commits the rename. Returning false lets the IME still carry out its
        // default handling of the action.
        cell_myfragmentlist_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onChange();
                }
                return false;
            }
        });
        // Focus drives owner edit mode: gaining focus shows delete and sets the send label, and
        // losing it reverses both. The edit button reads this label to decide what a tap means.
        cell_myfragmentlist_name.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cell_myfragmentlist_delete.setVisibility(View.VISIBLE);
                    cell_myfragmentlist_edit.setText(getContext().getString(R.string.navigation_title_send));
                } else {
                    cell_myfragmentlist_delete.setVisibility(View.GONE);
                    cell_myfragmentlist_edit.setText(getContext().getString(R.string.btn_my_edit));
                }
            }
        });
        cell_myfragmentlist_bigimg = (ImageView) findViewById(R.id.cell_myfragmentlist_bigimg);
        cell_myfragmentlist_s1 = (ImageView) findViewById(R.id.cell_myfragmentlist_s1);
        cell_myfragmentlist_s2 = (ImageView) findViewById(R.id.cell_myfragmentlist_s2);
        cell_myfragmentlist_s3 = (ImageView) findViewById(R.id.cell_myfragmentlist_s3);
        cell_myfragmentlist_edit = (TextView) findViewById(R.id.cell_myfragmentlist_edit);
        cell_myfragmentlist_delete = (ImageView) findViewById(R.id.cell_myfragmentlist_delete);
        cell_myfragmentlist_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom layout is set on the window after show(), because AlertDialog
                // installs its own content when first shown and would replace content set earlier.
                final View delDialog = View.inflate(context, R.layout.del_category_layout, null);
                final Dialog dialog = new AlertDialog.Builder(context).create();
                dialog.show();
                dialog.getWindow().setContentView(delDialog);
                delDialog.findViewById(R.id.sure_to_del).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The cell's context must be a BaseActivity; otherwise this cast throws
                        // ClassCastException.
                        new FreeAsyncTask<Void, Void, Void>((BaseActivity) getContext(), true) {
                            @Override
                            protected Object doInBackground() throws Exception {
                                // doOnSuccess casts this result to Boolean.
                                return APIManager.getInstance().deleteCategory(ao.type_key);
                            }

                            @Override
                            protected void doOnSuccess(Object object) {
                                // A refused delete (false) shows nothing and leaves the list as it is.
                                if ((Boolean) object) {
                                    Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                                    if (mOnDeleteListener != null)
                                        mOnDeleteListener.onDelete();
                                }
                            }
                        }.execute();
                    }
                });
                delDialog.findViewById(R.id.cancel_to_del).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        cell_myfragmentlist_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Four-way switch keyed on the button's current label: send, edit, follow and
                // followed. A label that matches none of them makes the tap do nothing.
                if (cell_myfragmentlist_edit.getText().toString().equals(getContext().getString(R.string.navigation_title_send))) {
                    // Send state: leave edit mode in the UI first, then submit the rename and hide
                    // the keyboard.
                    cell_myfragmentlist_delete.setVisibility(View.GONE);
                    cell_myfragmentlist_edit.setText(getContext().getString(R.string.btn_my_edit));
                    onChange();
                    new KeyboardUtil(getContext()).hideSoftKeyboard(cell_myfragmentlist_name);
                } else if (cell_myfragmentlist_edit.getText().toString().equals(getContext().getString(R.string.btn_my_edit))) {
                    // Edit state: focus only succeeds when setData made the field focusable, which
                    // happens only in owner mode. The keyboard is then toggled and the label
                    // becomes send.
                    cell_myfragmentlist_delete.setVisibility(View.VISIBLE);
                    cell_myfragmentlist_name.requestFocus();
                    InputMethodManager imm = (InputMethodManager) cell_myfragmentlist_name.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    cell_myfragmentlist_edit.setText(getContext().getString(R.string.navigation_title_send));
                } else if (cell_myfragmentlist_edit.getText().toString().equals(getContext().getString(R.string.production_view_follow))) {
                    // Follow state: set_follow is called with true as the last argument. Success
                    // switches to the followed look and stores state 1, so a later setData with
                    // the same ao draws it as followed.
                    new FreeAsyncTask<Void, Void, Void>((BaseActivity) getContext(), true) {

                        @Override
                        protected Object doInBackground() throws Exception {
                            return APIManager.getInstance().set_follow(ao.type_key, true, true);
                        }

                        @Override
                        protected void doOnSuccess(Object object) {
                            cell_myfragmentlist_edit.setText(getContext().getString(R.string.production_view_followed));
                            cell_myfragmentlist_edit.setBackgroundResource(R.drawable.button_bg_bule);
                            cell_myfragmentlist_edit.setTextColor(getContext().getResources().getColor(R.color.fontcolor_white));
                            MyFragmentListCell.this.ao.user_follow_state = 1;
                        }
                    }.execute();
                } else if (cell_myfragmentlist_edit.getText().toString().equals(getContext().getString(R.string.production_view_followed))) {
                    // Followed state: this is the mirror of the follow branch, passing false and
                    // storing state 0. Neither callback inspects the returned object.
                    new FreeAsyncTask<Void, Void, Void>((BaseActivity) getContext(), true) {

                        @Override
                        protected Object doInBackground() throws Exception {
                            return APIManager.getInstance().set_follow(ao.type_key, true, false);
                        }

                        @Override
                        protected void doOnSuccess(Object object) {
                            cell_myfragmentlist_edit.setText(getContext().getString(R.string.production_view_follow));
                            cell_myfragmentlist_edit.setBackgroundResource(R.drawable.button_bg_white);
                            cell_myfragmentlist_edit.setTextColor(getContext().getResources().getColor(R.color.fontcolor_black));
                            MyFragmentListCell.this.ao.user_follow_state = 0;
                        }
                    }.execute();
                }
            }
        });

    }

    /**
     * Validates the bound id and the typed name, then renames the category asynchronously. An
     * empty id or empty name only shows a toast and resets the UI to non-edit mode, with no
     * request sent. The method returns true in every branch, and the callers here ignore the
     * result.
     */
    private boolean onChange() {
        final String categoryId = ao.type_key;
        // Appending "" turns the Editable into a String snapshot, so later typing cannot change
        // the name that gets sent.
        final String categoryName = cell_myfragmentlist_name.getText() + "";
        if (TextUtils.isEmpty(categoryId)) {
            Toast.makeText(getContext(), getContext().getString(R.string.invalidated_category_id), Toast.LENGTH_LONG).show();
            cell_myfragmentlist_delete.setVisibility(View.GONE);
            cell_myfragmentlist_edit.setText(getContext().getString(R.string.btn_my_edit));
        } else if (TextUtils.isEmpty(categoryName)) {
            cell_myfragmentlist_delete.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getString(R.string.empty_category_name), Toast.LENGTH_LONG).show();
            cell_myfragmentlist_edit.setText(getContext().getString(R.string.btn_my_edit));
        } else {
            new FreeAsyncTask<Void, Void, Void>((BaseActivity) getContext(), true) {
                @Override
                protected Object doInBackground() throws Exception {
                    return APIManager.getInstance().edit_category(categoryId, categoryName);
                }

                @Override
                protected void doOnSuccess(Object object) {
                    new KeyboardUtil(getContext()).hideSoftKeyboard(cell_myfragmentlist_name);//隐藏软键盘
                    // If the field still has focus, clearing it fires the focus listener. That
                    // listener hides delete and restores the edit label even when the result is
                    // not a Boolean.
                    cell_myfragmentlist_name.clearFocus();
                    if (object instanceof Boolean) {
                        Boolean result = (Boolean) object;
                        if (result) {
                            // Store the new title in ao and redraw the whole cell from it. Calling
                            // setData with true keeps owner mode.
                            ao.title = categoryName;
                            MyFragmentListCell.this.setData(ao, true);
                            Toast.makeText(getContext(), getContext().getString(R.string.change_success), Toast.LENGTH_LONG).show();
                            cell_myfragmentlist_delete.setVisibility(View.GONE);
                            cell_myfragmentlist_edit.setText(getContext().getString(R.string.btn_my_edit));
                        } else {
                            Toast.makeText(getContext(), getContext().getString(R.string.change_failure), Toast.LENGTH_LONG).show();
                            cell_myfragmentlist_delete.setVisibility(View.GONE);
                            cell_myfragmentlist_edit.setText(getContext().getString(R.string.btn_my_edit));
                        }
                    }
                }
            }.execute();
        }
        return true;
    }

    /**
     * Binds a category and picks the mode: self gives owner editing and deletion, while false
     * gives the follow toggle. It is also rerun by onChange after a successful rename.
     */
    public void setData(MyCategoryAo ao, boolean self) {
        this.ao = ao;
        // Only the user's own category names take focus, which starts the edit mode above.
        cell_myfragmentlist_name.setFocusable(self);
        cell_myfragmentlist_name.setFocusableInTouchMode(self);
        if (self) {
            cell_myfragmentlist_edit.setText(getContext().getString(R.string.btn_my_edit));
            cell_myfragmentlist_delete.setVisibility(View.GONE);
        } else {
            // Only a state of 1 counts as followed; any other value shows the follow look.
            if (ao.user_follow_state == 1) {
                cell_myfragmentlist_edit.setBackgroundResource(R.drawable.button_bg_bule);
                cell_myfragmentlist_edit.setTextColor(getContext().getResources().getColor(R.color.fontcolor_white));
                cell_myfragmentlist_edit.setText(getContext().getString(R.string.production_view_followed));
            } else {
                cell_myfragmentlist_edit.setBackgroundResource(R.drawable.button_bg_white);
                cell_myfragmentlist_edit.setTextColor(getContext().getResources().getColor(R.color.fontcolor_black));
                cell_myfragmentlist_edit.setText(getContext().getString(R.string.production_view_follow));
            }
        }
        // The cover height is 45% of the screen width. For example, a width of 1080 px gives
        // (int)(1080 × 0.45) = 486 px.
        cell_myfragmentlist_bigimg.getLayoutParams().height = (int) (getResources().getDisplayMetrics().widthPixels * 0.450f);
        cell_myfragmentlist_name.setText(ao.title);
        // Images 0 to 3 go to the cover and then s1, s2 and s3. A slot without an image is cleared
        // with a null bitmap, so rebinding never leaves an older picture behind. Here the context
        // must be a MainActivity for the cast.
        if (ao.product_imgs != null && ao.product_imgs.size() > 0)
            ((FreeApplication) (((MainActivity) (getContext())).getApplication())).
                    DisplayImage(ao.product_imgs.get(0), cell_myfragmentlist_bigimg, true);
        else
            cell_myfragmentlist_bigimg.setImageBitmap(null);

        if (ao.product_imgs != null && ao.product_imgs.size() > 1)
            ((FreeApplication) (((MainActivity) (getContext())).getApplication())).
                    DisplayImage(ao.product_imgs.get(1), cell_myfragmentlist_s1, true);
        else
            cell_myfragmentlist_s1.setImageBitmap(null);
        if (ao.product_imgs != null && ao.product_imgs.size() > 2)
            ((FreeApplication) (((MainActivity) (getContext())).getApplication())).
                    DisplayImage(ao.product_imgs.get(2), cell_myfragmentlist_s2, true);
        else
            cell_myfragmentlist_s2.setImageBitmap(null);
        if (ao.product_imgs != null && ao.product_imgs.size() > 3)
            ((FreeApplication) (((MainActivity) (getContext())).getApplication())).
                    DisplayImage(ao.product_imgs.get(3), cell_myfragmentlist_s3, true);
        else
            cell_myfragmentlist_s3.setImageBitmap(null);
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        mOnDeleteListener = onDeleteListener;
    }

    public interface OnDeleteListener {
        public void onDelete();
    }
}
