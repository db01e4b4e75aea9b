/*
 * Builds and immediately shows a bottom sheet of photo-source options, using BottomListDialog to
 * hold the rows and to produce the BottomSheetDialog. A click is sent back to PickListener by
 * comparing the clicked row's text with the same string resources used to build the rows, so a
 * row's label is also its identity. Every click closes the sheet afterwards. Dismiss and cancel
 * events are passed on to the dismissListener and cancelListener fields, which are read when the
 * event fires.
 */
package com.lorrenia.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorrenia.common.R;
import com.lorrenia.framework.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public final class ChoosePhotoDialog {
    /**
     * Read when the event fires rather than at construction, so a value assigned after the
     * constructor is still used; null means the event is not passed on.
     */
    DialogInterface.OnDismissListener dismissListener;
    DialogInterface.OnCancelListener cancelListener;
    /**
     * The built sheet. The click handler closes the sheet through this field; it is assigned
     * before show(), so it is set by the time a row can be clicked.
     */
    BottomSheetDialog dialog;
    PickListener listener;
    private Context context;
    private String title;
    private int type;
    private boolean showAlbumOption;

    public ChoosePhotoDialog(Context context, String title, PickListener pickListener) {
        this.context = context;
        this.title = title;
        this.showAlbumOption = false;
        this.listener = pickListener;
        BottomListDialog dialog = new BottomListDialog(this.context);
        List<BottomListDialog.BottomListItem> items = new ArrayList<>();
        // A type of 1 or 2 adds one extra option above the camera and library rows; any other
        // value adds none.
        if (this.type == 1) {
            items.add(new BottomListDialog.BottomListItem(R.drawable.ic_choose_back_album, AndroidUtils.getString2(R.string.choose_back_album_cover)));
        } else if (this.type == 2) {
            items.add(new BottomListDialog.BottomListItem(R.drawable.ic_choose_back_video_frame, AndroidUtils.getString2(R.string.choose_back_video_frame)));
        }
        items.add(new BottomListDialog.BottomListItem(R.drawable.ic_choose_from_camera, AndroidUtils.getString2(R.string.take_a_photo)));
        items.add(new BottomListDialog.BottomListItem(R.drawable.ic_choose_from_photos, AndroidUtils.getString2(R.string.choose_from_library)));
        if (this.showAlbumOption) {
            items.add(new BottomListDialog.BottomListItem(R.drawable.ic_choose_from_album, AndroidUtils.getString2(R.string.choose_from_album)));
        }
        // Clearing first keeps any rows the builder already held out of the list, so only the rows
        // built above are shown.
        dialog.getItems().clear();
        dialog.getItems().addAll(items);
        dialog.setListener(new BottomListDialog.OnItemClickListener() {
            @Override
            public final void onItemClick(BottomListDialog.BottomListItem item) {
                if (ChoosePhotoDialog.this.listener != null) {
                    // Rows carry no id, so the option is found by its text: a row showing the
                    // take_a_photo string calls takePhoto, and one showing choose_from_library
                    // calls chooseFromLibrary. Other labels call nothing.
                    if (AndroidUtils.getString2(R.string.take_a_photo).equals(item.getText())) {
                        ChoosePhotoDialog.this.listener.takePhoto();
                    } else if (AndroidUtils.getString2(R.string.choose_from_library).equals(item.getText())) {
                        ChoosePhotoDialog.this.listener.chooseFromLibrary();
                    } else if (!AndroidUtils.getString2(R.string.choose_from_album).equals(item.getText())
                            && !AndroidUtils.getString2(R.string.choose_back_album_cover).equals(item.getText())) {
                        // the remaining options trigger no action
                        AndroidUtils.getString2(R.string.choose_back_video_frame).equals(item.getText());
                    }
                }
                // Runs after dispatch and also when no PickListener is set, so any click closes
                // the sheet.
                if (ChoosePhotoDialog.this.dialog != null) {
                    ChoosePhotoDialog.this.dialog.dismiss();
                }
            }
        });
        // A null or empty title skips setTitle, so no title is passed to the builder.
        if (!TextUtils.isEmpty(this.title)) {
            dialog.setTitle(this.title);
        }
        // Rows, click handler and title are all set before buildDialog, and the dismiss and cancel
        // hooks are attached to its result before show().
        this.dialog = dialog.buildDialog();
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public final void onDismiss(DialogInterface dialogInterface) {
                if (ChoosePhotoDialog.this.dismissListener != null) {
                    ChoosePhotoDialog.this.dismissListener.onDismiss(dialogInterface);
                }
            }
        });
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public final void onCancel(DialogInterface dialogInterface) {
                if (ChoosePhotoDialog.this.cancelListener != null) {
                    ChoosePhotoDialog.this.cancelListener.onCancel(dialogInterface);
                }
            }
        });
        // The constructor shows the sheet itself, so creating an instance displays it.
        this.dialog.show();
    }

    /**
     * Callbacks for the only two options that start an action, the camera and the library.
     */
    public interface PickListener {
        void chooseFromLibrary();

        void takePhoto();
    }
}
