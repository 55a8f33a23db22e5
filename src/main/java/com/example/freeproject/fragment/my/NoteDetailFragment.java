/*
 * Shows a form for one note with a picture, a name and a content field, used both to create a note
 * and to edit one; which happens depends on whether the arguments carry NOTE_ID. onViewCreated
 * fills the form from the arguments. Tapping the picture area offers the camera or an image
 * picker, and onActivityResult decodes the chosen image off the main thread, writes a compressed
 * JPEG copy and stores its location in path. The right navigation button validates the fields,
 * sends name, path and content to APIManager.editOrAddNote and pops back on success. path is the
 * state shared between the picture flow and the save.
 */
package com.example.freeproject.fragment.my;

import BitmapTools.BitmapConfig;
import BitmapTools.BitmapTools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.util.FreeProjectUtil;
import com.gdtfair.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NoteDetailFragment extends BaseFragment {

    /**
     * Argument keys read by this fragment, which NoteListFragment fills when it pushes it.
     * NOTE_ADD and NOTE_EDIT are values, not keys: they are passed to editOrAddNote to choose the
     * operation.
     */
    public static final String TITLE = "title";
    public static final String RIGHT_BUTTON_TEXT = "right_button_text";
    public static final String NOTE_PIC = "note_pic";
    public static final String NOTE_NAME = "note_name";
    public static final String NOTE_CONTENT = "note_content";
    public static final String NOTE_ID = "note_id";
    public static final String NOTE_ADD = "note_add";
    public static final String NOTE_EDIT = "note_edit";
    /**
     * Decode options, rebuilt on each getBitmapFormSDCrad call.
     */
    private BitmapFactory.Options opt;
    /**
     * File the camera writes into; it is named in the picture dialog and read back in
     * onActivityResult for request 666.
     */
    private File mCurrentPhotoFile;
    /**
     * Directory for camera shots, built once from external storage plus
     * BitmapConfig.BitmapSaveLocalPath and created with mkdirs just before each capture.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory()+BitmapConfig.BitmapSaveLocalPath);
    private RelativeLayout notePicLayout;
    private TextView uploadTv;
    private ImageView notePicIv;
    private EditText nameEt;
    private EditText contentEt;
    /**
     * Location of the JPEG copy written by SaveBitmapToSDCardPathForName. It stays null until a
     * picture is picked on this screen, and it is what the save sends as the note's picture.
     */
    private String path;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.note_detail_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Only non-null values are applied, so a create call, which passes just TITLE and
        // RIGHT_BUTTON_TEXT, leaves the form empty. A picture URL is loaded through
        // getApplication().DisplayImage and hides the upload hint.
        if (getArguments() != null) {
            if (getArguments().getString(NOTE_PIC) != null) {
                getApplication().DisplayImage(getArguments().getString(NOTE_PIC), notePicIv);
                uploadTv.setVisibility(View.GONE);
            }
            if (getArguments().getString(NOTE_NAME) != null) {
                nameEt.setText(getArguments().getString(NOTE_NAME));
            }
            if (getArguments().getString(NOTE_CONTENT) != null) {
                contentEt.setText(getArguments().getString(NOTE_CONTENT));
            }
        }
    }

    private void initViews(View view) {
        uploadTv = (TextView) view.findViewById(R.id.note_detail_upload_tv);
        notePicLayout = (RelativeLayout) view.findViewById(R.id.note_pic_layout);
        notePicLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Item 0 starts the camera and item 1 an image picker; request codes 666 and 555
                // are how onActivityResult tells them apart. Both are started on the activity
                // rather than on this fragment, so the result reaches this fragment's
                // onActivityResult only if the activity passes it on.
                AlertDialog photoDialog = new AlertDialog.Builder(getActivity()).setItems(new String[] {"拍照","本地照片"},
                        new android.content.DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                case 0:
                                    PHOTO_DIR.mkdirs();// 创建照片的存储目录
                                    // Math.random()*10 gives a name such as createPhoto7.25...,
                                    // and EXTRA_OUTPUT makes the camera write its full-size image
                                    // to this file.
                                    mCurrentPhotoFile = new File(PHOTO_DIR, "createPhoto"+ String.valueOf(Math.random()*10));// 给新照的照片文件命名
                                    Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
                                    takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
                                    getActivity().startActivityForResult(takeIntent, 666);
                                    break;
                                case 1:
                                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                                    intent.setType("image/*");
                                    intent.putExtra("return-data", true);
                                    getActivity().startActivityForResult(intent, 555);
                                    break;
                                }
                            }
                        }).create();
                photoDialog.show();
            }
        });
        notePicIv = (ImageView) view.findViewById(R.id.note_detail_pic_iv);
        nameEt = (EditText) view.findViewById(R.id.note_detail_name_et);
        contentEt = (EditText) view.findViewById(R.id.note_detail_content_et);
    }

    @Override
    public void setNavigation() {
        getNavigationController().reSetNavigationStart();
        setLeftButton(R.drawable.back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                getNavigationController().pop();
            }
        });
        // The button label comes from the arguments, so the list screen chooses between its save
        // and publish texts.
        getNavigationController().setRightButton2(getArguments().getString(RIGHT_BUTTON_TEXT),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both fields are trimmed before the checks, so input of only spaces
                        // counts as empty; the name is checked first and only one message appears
                        // per tap.
                        final String name = nameEt.getText().toString().trim();
                        final String content = contentEt.getText().toString().trim();
                        // A null NOTE_ID selects the add call with no id; otherwise the edit call
                        // is made with this id.
                        final String noteId = getArguments().getString(NOTE_ID);
                        if (TextUtils.isEmpty(name)) {
                            Toast.makeText(getActivity(), getString(R.string.note_name_cannot_be_null), Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(content)) {
                            Toast.makeText(getActivity(), getString(R.string.note_content_cannot_be_null), Toast.LENGTH_SHORT).show();
                        } else {
                            FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {
                                @Override
                                protected void doOnSuccess(Object object) {
                                    // The keyboard is hidden on both outcomes.
                                    getMainActivity().KeyBoardCancle();
                                    // A failure message from doInBackground is shown here, on the
                                    // main thread, and the note stays open.
                                    if (object != null) {
                                        Toast.makeText(getActivity(), (String) object, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Toast.makeText(getActivity(), getString(R.string.note_success), Toast.LENGTH_SHORT).show();
                                    getNavigationController().pop(true);
                                }
                        
                                @Override
                                protected Object doInBackground() throws Exception {
                                    // API exceptions and a false result are caught inside
                                    // doInBackground, which then returns the failure message for
                                    // doOnSuccess to show.
                                    if (noteId == null) {
                                        try {
                                            if (!APIManager.getInstance().editOrAddNote(name, path, content, null, NOTE_ADD)) {
                                                return getString(R.string.note_add_failed);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return getString(R.string.note_add_failed);
                                        }
                                    } else {
                                        try {
                                            if (!APIManager.getInstance().editOrAddNote(name, path, content, noteId, NOTE_EDIT)) {
                                                return getString(R.string.note_edit_failed);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return getString(R.string.note_edit_failed);
                                        }
                                    }
                                    return null;
                                }
                            };
                            task.execute();
                        }
                    }
                });
        
        setCentreText(getArguments().getString(TITLE), null);
        getNavigationController().reSetNavigationEnd();
    }

    @Override
    public void reLoadView() {
    }
    
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {
            @Override
            protected void doOnSuccess(Object object) {
                uploadTv.setVisibility(View.GONE);
                // Runs after the background step has set path, and reads that saved JPEG back from
                // storage to display it.
                notePicIv.setImageBitmap(BitmapTools.getInstance().getBitmapFromSDCardBySDCarsPath(path));
            }

            @Override
            protected Object doInBackground() throws Exception {
                try {
                    // For 555 the picked image is read through the content resolver from the
                    // returned Uri; for 666 the file the camera wrote is decoded. Either way the
                    // bitmap is saved again under BitmapConfig.BitmapSaveLocalPath on the SD path,
                    // and path points to that copy. Any other request code leaves path unchanged.
                    if (requestCode == 555) {
                        ContentResolver resolver = getActivity().getContentResolver();
                        Uri originalUri = data.getData();
                        path = SaveBitmapToSDCardPathForName(MediaStore.Images.Media.getBitmap(resolver, originalUri), BitmapTools.getInstance().getSDPath()+BitmapConfig.BitmapSaveLocalPath);
                    } else if (requestCode == 666) {
                        Bitmap bitmap = getBitmapFormSDCrad(mCurrentPhotoFile.getAbsolutePath());
                        path = SaveBitmapToSDCardPathForName(bitmap, BitmapTools.getInstance().getSDPath()+BitmapConfig.BitmapSaveLocalPath);
                    }
                } catch (FileNotFoundException e) {
                    // Rethrown, so the error is shown and doOnSuccess does not run.
                    e.printStackTrace();
                    throw e;
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
                return null;
            }
        };
        // Any result other than RESULT_OK, such as a cancelled picker, leaves the note as it is.
        if (resultCode == Activity.RESULT_OK) {
            task.execute();
        }
    }
    
    private Bitmap getBitmapFormSDCrad(String PicturePath) {
        Bitmap bitmap = null;

        // RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, which halves decode
        // memory; the purgeable and input-shareable flags are set on the same options.
        opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        try {
            @SuppressWarnings("resource")
            InputStream input = new FileInputStream(PicturePath);
            // The first pass reads only the size. Decoding consumes the stream, so the second pass
            // opens the file again.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, opt);
            input.close();
            // Images over 3000 pixels on either side are decoded at half width and half height:
            // 4000x3000 becomes 2000x1500, while exactly 3000x3000 stays full size.
            if (opt.outWidth > 3000 || opt.outHeight > 3000) {
                opt.inSampleSize = 2;
            }
            opt.inJustDecodeBounds = false;
            @SuppressWarnings("resource")
            InputStream input1 = new FileInputStream(PicturePath);
            bitmap = BitmapFactory.decodeStream(input1, null, opt);
            input1.close();
            // The decoded bitmap is turned by the degree that readPictureDegree reports for the
            // file, so the saved copy keeps that orientation.
            int rotatedDegree = FreeProjectUtil.readPictureDegree(PicturePath);
            bitmap = FreeProjectUtil.rotateBitmap(bitmap, rotatedDegree);
        } catch (IOException e) {
            // On an IOException the bitmap decoded so far is returned; it is null if the failure
            // came before the second decode.
            Log.e("HeadColorView", e.toString());
        } 
        
        return bitmap;
    }
    
    public String SaveBitmapToSDCardPathForName(Bitmap bitmap,String uploadPath) {
        // The name is plain string concatenation: uploadPath + "UpLoadBy" + a random double +
        // ".jpeg", with no separator added.
        String BitmapSaveSDCardPath = uploadPath + "UpLoadBy" + Math.random() + ".jpeg";
        File file = new File(BitmapSaveSDCardPath);

        // A failure to create the file is only printed, and the write below is still attempted.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Compresses as JPEG at quality 50; the stream is closed in finally whether or not
                // compress succeeds.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)) {
                    out.flush();
                }
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is returned even when creating or writing the file threw, since those errors
        // are only printed.
        return BitmapSaveSDCardPath;
    }
}
