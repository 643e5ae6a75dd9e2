/*
 * Lets the user pick album images or take up to ten photos for a patient, shows them in a grid,
 * and uploads them one at a time to the medical record endpoint. pictureList always ends with an
 * add tile, so real pictures sit at indexes 0 to size() - 2 and uploadIndex walks them in order.
 * Each upload compresses and Base64-encodes on a worker thread, passes the text through
 * handler_upload to uploadImage on the main thread, and the response either moves on through
 * uploadNext or opens the result dialog. The flags uploadActive and uploading decide whether new
 * picks, restarts and continuation are allowed. Several exit paths set result code 259 once
 * uploadIndex shows at least one uploaded picture.
 */
package com.fendavik.doctorclient.patient.complications;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.common.CommonAdapter;
import com.fendavik.doctorclient.common.ViewHolder;
import com.fendavik.doctorclient.entity.MedicalRecord;
import com.fendavik.doctorclient.entity.MyfavoriteUpload;
import com.fendavik.support.util.ImageOptions;
import com.fendavik.support.util.ImageUtils;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.LogUtil;
import com.fendavik.support.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.client.ApiClient;

/**
 * 本地相册或拍照上传
 *
 */
public class MyfavoriteUploadActivity extends BaseActivity {

    /**
     * Grid data whose last entry is always the add tile built with MyfavoriteUpload(1). Real
     * pictures come before it. Example: three photos give size 4, and size() - 1 is the picture
     * count used by the loops, checks and dialog counters.
     */
    private List<MyfavoriteUpload> pictureList = new ArrayList<>();
    private CommonAdapter<MyfavoriteUpload> adapter;
    /**
     * onCreate and setupViews treat any value other than 0 as camera mode, but showResultDialog
     * offers saving only when the value is exactly 1.
     */
    private int uploadType;//0.选择本地相册 1.拍照上传
    /**
     * Written only by getStoragePath, with the mount result of its latest call.
     */
    private boolean storageMounted;
    private GridView uploadGrid;
    private CheckBox ck_select;
    private Button btn_upload;
    /**
     * Index of the picture now being uploaded. It also equals the number uploaded so far, because
     * it advances only after a 200 response, or while leftovers are saved to storage.
     */
    private int uploadIndex = 0;
    /**
     * Set when the upload button starts a run and cleared only in onDestroy. After the first run
     * starts, the button only shows the in-progress toast, and confirmExit always takes its
     * uploading branch.
     */
    private boolean uploading = false;
    protected Animation loadingAnimation;
    /**
     * The handler is created with the activity on the main thread, so the message posted from
     * encodeImage's worker thread runs uploadImage on the UI thread, where the adapter may be
     * updated.
     */
    Handler handler_upload = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1://上传编码后的图片
                    uploadImage((String) msg.obj);
                    break;
            }
        }
    };
    //传递给服务器
    private String patientUid;
    private String hospitalUid;
    private String systemType;
    private String hospitalPatientUid;
    /**
     * Set by ImageOptions.takePhoto before the camera opens. onActivityResult adds it to the grid
     * for requests 102 and 202, so it must keep its value until that result arrives.
     */
    private Uri captureUri;

    @Override
    protected boolean canScroll() {
        return false;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        uploadGrid = (GridView) findViewById(R.id.gv_upload);
        ck_select = (CheckBox) findViewById(R.id.cb_select);
        btn_upload = (Button) findViewById(R.id.btn_upload);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 201 and 202 are the pickers opened from onCreate, and cancelling one of them leaves
        // nothing to show, so the screen closes.
        if (resultCode == RESULT_CANCELED && (requestCode == 201 || requestCode == 202)) {
            finish();
            return;
        }
        // Cancelling a later camera shot leaves the grid as it is.
        if (resultCode == RESULT_CANCELED && requestCode == 102) {
            return;
        }
        // Cancelling the album picker resets the static MyAdapter.mSelectedImage to the pictures
        // the grid shows, with the trailing add tile removed, so the shared selection matches the
        // grid again.
        if (resultCode == RESULT_CANCELED && requestCode == 101) {
            MyAdapter.mSelectedImage.clear();
            MyAdapter.mSelectedImage.addAll(pictureList);
            MyAdapter.mSelectedImage.remove(MyAdapter.mSelectedImage.size() - 1);
            return;
        }
        // A finished camera shot goes in just before the add tile, which stays last. Example: with
        // two photos (size 3) the new one takes index 2 and the tile moves to index 3.
        if (requestCode == 102 || requestCode == 202) {
            pictureList.add(pictureList.size() - 1, new MyfavoriteUpload(captureUri));
            adapter.notifyDataSetChanged();
            return;
        }
        // Album results replace the whole grid with the shared selection and then append a fresh
        // add tile.
        if (requestCode == 101 || requestCode == 201) {
            pictureList.clear();
            pictureList.addAll(MyAdapter.mSelectedImage);
            pictureList.add(new MyfavoriteUpload(1));
            adapter.notifyDataSetChanged();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfavorite_upload);

        // One rotating animation is shared by every tile in the uploading state. The linear
        // interpolator keeps the spin at a steady speed.
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loop_rotate);
        LinearInterpolator lir = new LinearInterpolator();
        loadingAnimation.setInterpolator(lir);

        // If the key_type extra is missing, the screen falls back to album mode (0).
        uploadType = getIntent().getIntExtra("key_type", 0);
        //患者信息
        patientUid = getIntent().getStringExtra("patientUid");
        hospitalUid = getIntent().getStringExtra("hospitalUid");//医院id
        systemType = getIntent().getStringExtra("systemType");
        hospitalPatientUid = getIntent().getStringExtra("hospitalPatientUid");

        LogUtil.debug("rsp-->", patientUid + ":" + hospitalUid + ":" + systemType + ":" + hospitalPatientUid);

        if (uploadType == 0) {
            setTitleText("选择本地相册上传");
        } else {
            setTitleText("选择拍照上传");
        }
        // The grid starts with only the add tile, so size() - 1 gives zero pictures.
        pictureList.clear();
        pictureList.add(new MyfavoriteUpload(1));

        // initView must run first, because setupViews reads ck_select, uploadGrid and btn_upload.
        initView();
        setupViews();
        // 标题栏返回按钮
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        // The first picker uses request codes 201 and 202 rather than 101 and 102, so cancelling
        // it closes the screen instead of leaving an empty grid.
        if (uploadType == 0) {
            //选择本地相册图片
            Intent intent = new Intent(MyfavoriteUploadActivity.this, UploadSelectActivity.class);
            startActivityForResult(intent, 201);
        } else {
            //打开相机
            captureUri = ImageOptions.takePhoto(MyfavoriteUploadActivity.this, 202);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mSelectedImage is reached through the class, so it outlives this screen. Clearing it
        // keeps these picks from carrying into the next visit.
        MyAdapter.mSelectedImage.clear();
        // With uploadActive false, any upload response that arrives later stops at uploadNext.
        uploadActive = false;
        uploading = false;
        if(loadingAnimation!=null){
            loadingAnimation.cancel();
        }
    }

    //返回键回退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through confirmExit. super.onKeyDown is not called, so the activity's default
        // key handling does not start from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        }
        return false;
    }

    /**
     * 设置控件属性
     */
    private void setupViews() {
        // The save-to-storage checkbox row shows only in camera mode. showUploadResultDialog
        // checks this same visibility before saving.
        if (uploadType == 0) {
           //不显示
            ((View) ck_select.getParent()).setVisibility(View.GONE);
        } else {
            //显示
            ((View) ck_select.getParent()).setVisibility(View.VISIBLE);
        }
        adapter = new CommonAdapter<MyfavoriteUpload>(this, R.layout.activity_myfavorite_upload_item, pictureList) {
            @Override
            public void convert(ViewHolder holder, int position, List<MyfavoriteUpload> mDatas) {
                final ImageView iv_select_pic = (ImageView) holder.getView(R.id.iv_select_pic);
                final ImageView iv_upload_finish = (ImageView) holder.getView(R.id.iv_upload_finish);
                final RelativeLayout fl_uploading = (RelativeLayout) holder.getView(R.id.fl_uploading);
                final ImageView iv_uploading = (ImageView) holder.getView(R.id.iv_uploading);
                MyfavoriteUpload myfavoriteUpload = mDatas.get(position);
                // State 1 shows the spinning overlay and state 2 shows the finished mark. Any
                // other value hides both.
                switch (myfavoriteUpload.getUploadState()) {
                    case 1:
                        //上传中
                        iv_upload_finish.setVisibility(View.GONE);
                        fl_uploading.setVisibility(View.VISIBLE);
                        if (loadingAnimation != null) {
                            iv_uploading.startAnimation(loadingAnimation);    //开始动画
                        }
                        break;
                    case 2:
                        //上传完成
                        iv_upload_finish.setVisibility(View.VISIBLE);
                        fl_uploading.setVisibility(View.GONE);
                        break;
                    default:
                        iv_upload_finish.setVisibility(View.GONE);
                        fl_uploading.setVisibility(View.GONE);
                        break;
                }
                // Entries with a non-zero notEnoughNum get the add_pic placeholder and a click
                // handler that starts another pick. The size test holds for every position the
                // grid asks for.
                if (myfavoriteUpload.getNotEnoughNum() != 0 && mDatas.size() - 1 >= position) {//+图标
                    Glide.with(MyfavoriteUploadActivity.this.context).load(mDatas.get(position).getUploadUrlStr()).placeholder(R.drawable.add_pic).dontAnimate().into(iv_select_pic);
                    ((View) iv_select_pic.getParent()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Picks are refused while a run is active, so the list cannot change
                            // under uploadIndex.
                            if (uploadActive) {
                                Toast.makeText(MyfavoriteUploadActivity.this.context, "图片正在上传中", Toast.LENGTH_LONG).show();
                                return;
                            }
                            if (uploadType == 0) {
                                //选择本地相册图片
                                Intent intent = new Intent(MyfavoriteUploadActivity.this, UploadSelectActivity.class);
                                startActivityForResult(intent, 101);
                            } else {
                                //超过10张
                                if (pictureList.size() > 10) {
                                    Toast.makeText(MyfavoriteUploadActivity.this.context, "最多只能拍10张照片", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                //打开相机
                                captureUri = ImageOptions.takePhoto(MyfavoriteUploadActivity.this, 102);
                            }
                        }
                    });
                } else {
                    Glide.with(MyfavoriteUploadActivity.this.context).load(mDatas.get(position).getUploadUrlStr()).placeholder(R.drawable.cache_img).dontAnimate().into(iv_select_pic);
                    ((View) iv_select_pic.getParent()).setOnClickListener(null);
                }
            }
        };
        uploadGrid.setAdapter(adapter);
        //上传
        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uploading) {
                    ToastUtils.showToast(context, "图片正在上传中");
                    return;
                }
                // Size 1 means only the add tile is present.
                if (pictureList.size() <= 1) {
                    Toast.makeText(MyfavoriteUploadActivity.this, "请先选择图片", Toast.LENGTH_LONG).show();
                    return;
                }
                // uploadActive lets uploadNext continue the chain. uploading records for
                // confirmExit and this button that a run was started.
                uploadActive = true;
                uploading = true;
                ToastUtils.showToast(MyfavoriteUploadActivity.this, "正在上传...");
                // The current picture is marked as uploading before encoding starts on the worker
                // thread.
                pictureList.get(uploadIndex).setUploadState(1);
                adapter.notifyDataSetChanged();
                encodeImage(pictureList.get(uploadIndex).getUploadUrlStr());
            }
        });
    }

    //需要上传的图片数据
    private String base64Data = "";

    /**
     * Compresses the picture at uri on a new thread and Base64-encodes it. The result is posted as
     * message 1 to handler_upload. If the compressor returns null, the result dialog opens on the
     * UI thread and uploadIndex stays put, so continuing retries the same picture. An exception is
     * only printed, and nothing further is triggered.
     */
    public void encodeImage(final String uri) {
        new Thread() {
            @Override
            public void run() {
                try {
                    byte[] compressImage = ImageUtils.uriToCompressedBytesWithQuality(MyfavoriteUploadActivity.this, Uri.parse(uri), 720, 1080, 200);//同比压缩图片
                    if (null == compressImage) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showUploadResultDialog();
                            }
                        });
                        return;
                    }
                    // NO_WRAP keeps the encoded text on a single line for the JSON field.
                    base64Data = Base64.encodeToString(compressImage, Base64.NO_WRAP);
                    Message msg = handler_upload.obtainMessage();
                    msg.what = 1;
                    msg.obj = base64Data;
                    handler_upload.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * 上传结果提示框
     */
    public void showUploadResultDialog() {
        // The OK button continues the chain from uploadIndex, which still points at the picture
        // that failed, so that picture is retried first. The dialog gets ck_select.isChecked(),
        // which turns the other button into a save button in camera mode.
        showResultDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //继续上传
                uploadNext(true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving applies only in camera mode with the box ticked and at least one picture
                // not yet uploaded. Every remaining picture from uploadIndex onward is compressed
                // and written under szyn_download.
                // 259 tells the caller that at least one picture was handled.
                if (uploadIndex >= 1)
                    setResult(259);
                if (ck_select.isChecked() && ((View) ck_select.getParent()).getVisibility() == View.VISIBLE &&
                        uploadIndex < pictureList.size() - 1) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // This loop advances uploadIndex itself. A picture that cannot be
                            // compressed is skipped without writing a file. Example: five photos
                            // that failed at index 2 write the files for indexes 2, 3 and 4.
                            while (uploadIndex < pictureList.size() - 1) {
                                String path = getStoragePath() + "/";
                                String fullpath = path + "szyn_download/" + getFileName(pictureList.get(uploadIndex).getUploadUrlStr());
                                byte[] compressImage = ImageUtils.uriToCompressedBytesWithQuality(MyfavoriteUploadActivity.this, Uri.parse(pictureList.get(uploadIndex).getUploadUrlStr()), 720, 1080, 200);//同比压缩图片
                                if (null != compressImage) {
                                    saveBytesToFile(compressImage, fullpath);
                                }
                                uploadIndex++;
                            }
                        }
                    }).start();
                }
                // The screen closes at once, while the save thread may still be writing.
                finish();
            }
        }, ck_select.isChecked());
    }

    /**
     * Sends one encoded picture, together with the patient and hospital identifiers from the
     * intent, to the static_url resource plus v2/medicalrecord/add through
     * ApiClient.sendEncryptedRequest. A JSONException while building the body is only printed, and
     * the request is still sent.
     */
    public void uploadImage(String imgStr) {
        String mUrl = getString(R.string.static_url) + "v2/medicalrecord/add";
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("imageData", imgStr);//图片编码后的字符串值
            jObj.put("remark", "");//备注
            jObj.put("dstPatientUID", patientUid);//患者ID
            jObj.put("systemType", systemType);
            jObj.put("hospitalPatientUid", hospitalPatientUid);
            jObj.put("hospitalUid", hospitalUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.sendEncryptedRequest(MyfavoriteUploadActivity.this, jObj, mUrl, 0, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        int code = object.optInt("code");
                        String msgStr = object.optString("msg");
                        // On code 200 the picture is marked done and uploadIndex advances before
                        // uploadNext, which starts the next picture or ends the screen. If data is
                        // absent, the cast yields null and toString throws. The catch then stops
                        // the chain with the picture still marked as uploading.
                        if (code == 200) {
                            try {
                                MedicalRecord mMedicalRecord = JsonUtils.fromJson2(((JSONObject) object.opt("data")).toString(), MedicalRecord.class);
                                pictureList.get(uploadIndex).setUploadState(2);
                                adapter.notifyDataSetChanged();
                                uploadIndex++;
                                // Example: three pictures give size 4. After the third success
                                // uploadIndex is 3, so the loading dialog is dismissed and
                                // uploadNext reports completion.
                                if (uploadIndex >= pictureList.size() - 1) {
                                    //上传完成
                                    DialogHelper.dismissLoading();
                                }
                                uploadNext(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any other code resets the picture to state 0 without advancing. Both
                            // the dialog's counts and its retry then start from this picture.
                            pictureList.get(uploadIndex).setUploadState(0);
                            adapter.notifyDataSetChanged();
                            DialogHelper.dismissLoading();
                            showUploadResultDialog();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors take the same path as a non-200 code.
                        pictureList.get(uploadIndex).setUploadState(0);
                        adapter.notifyDataSetChanged();
                        DialogHelper.dismissLoading();
                        showUploadResultDialog();
                    }
                }
        );
    }

    /**
     * Clears uploadActive first, so a response that arrives while the dialog is open does not
     * start the next picture. If a run was started, the user can leave (with 259 set if anything
     * went up) or stay. Staying turns uploadActive back on. It calls uploadNext only when the
     * current picture is not in flight, because an in-flight picture calls uploadNext from its own
     * response.
     */
    public void confirmExit() {
        uploadActive = false;
        if (pictureList.size() > 1) {
            if (uploading) {
                showConfirmDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uploadActive = false;
                        if (uploadIndex >= 1)
                            setResult(259);
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uploadActive = true;
                        // Example: after a failure the current picture is back at state 0, so
                        // staying retries it. If every picture is done, uploadNext shows the
                        // completion toast and closes.
                        if (uploadIndex >= pictureList.size() - 1 || pictureList.get(uploadIndex).getUploadState() != 1)
                            uploadNext(true);
                    }
                }, "正在上传图片，是否要放弃上传？");
            } else {
                // Without a run, leaving still needs confirmation, and the cancel button only
                // closes the dialog.
                showConfirmDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, "是否要放弃上传？");
            }
        } else {
            // With no pictures chosen, the screen closes without asking.
            if (uploadIndex >= 1)
                setResult(259);
            finish();
        }
    }

    /**
     * Gates the upload chain: uploadNext does nothing while it is false, and the add tile refuses
     * picks while it is true. The upload button sets it and a stay choice sets it again.
     * confirmExit, completion and onDestroy clear it.
     */
    private boolean uploadActive = false;

    /**
     * 上传下一张
     */
    public void uploadNext(boolean tip) {
        // Returns silently while the chain is paused or ended, so a late response cannot start
        // another picture.
        if (!uploadActive) return;
        // While pictures remain, the one at uploadIndex is marked and encoded, and tip only
        // decides whether the progress toast shows. Once uploadIndex reaches size() - 1, every
        // picture is done, so the screen reports completion, sets 259 and closes.
        if (uploadIndex < pictureList.size() - 1) {
            if (tip)
                ToastUtils.showToast(MyfavoriteUploadActivity.this, "正在上传...");
            pictureList.get(uploadIndex).setUploadState(1);
            adapter.notifyDataSetChanged();
            encodeImage(pictureList.get(uploadIndex).getUploadUrlStr());
        } else {
            Toast.makeText(MyfavoriteUploadActivity.this, "上传完成", Toast.LENGTH_LONG).show();
            uploadActive = false;
            //上传完成
            DialogHelper.dismissLoading();
            setResult(259);
            finish();
        }
    }

    /**
     * Returns the external storage root when it is mounted. Otherwise it returns the state text
     * itself, so a save path built from it begins with that text instead of a directory.
     */
    public String getStoragePath() {
        String state = Environment.getExternalStorageState();
        storageMounted = state.equals(Environment.MEDIA_MOUNTED);
        if (storageMounted) {
            return Environment.getExternalStorageDirectory().getPath();
        } else {
            return state;
        }
    }

    /**
     * 提示当前的对话框
     *
     * @param okListener
     * @param cancelLisener
     */
    public void showResultDialog(final View.OnClickListener okListener, final View.OnClickListener cancelLisener, boolean showSave) {
        // 得到当前弹出菜单的视图布局
        View rootView = getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        // 全屏显示
        final PopupWindow menuDialog = new PopupWindow(rootView,
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Uses the same full-screen popup as showConfirmDialog, but the message comes from the
        // counters: uploadIndex successes and size() - 1 - uploadIndex failures. Example: four
        // photos (size 5) that failed at index 1 show one success and three failures.
        Button btn_ok = (Button) rootView.findViewById(R.id.btn_ok);
        Button btn_dismiss = (Button) rootView.findViewById(R.id.btn_cancel);
        TextView tv_tip = (TextView) rootView.findViewById(R.id.tv_dec);
        tv_tip.setText("已上传成功" + uploadIndex + "张，失败" + (pictureList.size() - 1 - uploadIndex) + "张！");
        // The cancel button reads as save only when showSave is true in camera mode. Otherwise it
        // reads as close, but the same cancel listener runs either way.
        if (showSave && uploadType == 1) {
            btn_dismiss.setText("存本地相册");
        } else {
            btn_dismiss.setText("关闭");
        }
        // 取消按钮
        btn_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭菜单
                menuDialog.dismiss();
                if (cancelLisener != null)
                    cancelLisener.onClick(v);
            }
        });
        // 确定按钮
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭菜单
                menuDialog.dismiss();
                if (okListener != null)
                    okListener.onClick(v);
            }
        });

        // 使其获取焦点
        menuDialog.setFocusable(true);
        // 设置允许在外点击消失
        menuDialog.setOutsideTouchable(true);
        // 半透明背景
        ColorDrawable dw = new ColorDrawable(0x7f323232);
        menuDialog.setBackgroundDrawable(dw);
        menuDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0,
                -42);
    }

    /**
     * 提示当前的对话框
     *
     * @param okListener
     * @param cancelLisener
     */
    public void showConfirmDialog(final View.OnClickListener okListener, final View.OnClickListener cancelLisener, String text) {
        // 得到当前弹出菜单的视图布局
        View rootView = getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        // 全屏显示
        final PopupWindow menuDialog = new PopupWindow(rootView,
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Unlike showResultDialog, the message is the caller's text and the labels are fixed.
        // okListener belongs to btn_ok and cancelLisener to btn_cancel.
        Button btn_ok = (Button) rootView.findViewById(R.id.btn_ok);
        Button btn_dismiss = (Button) rootView.findViewById(R.id.btn_cancel);
        TextView tv_tip = (TextView) rootView.findViewById(R.id.tv_dec);
        tv_tip.setText(text);
        btn_ok.setText("确定");
        btn_dismiss.setText("取消");
        // 取消按钮
        btn_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭菜单
                menuDialog.dismiss();
                if (cancelLisener != null)
                    cancelLisener.onClick(v);
            }
        });
        // 确定按钮
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭菜单
                menuDialog.dismiss();
                if (okListener != null)
                    okListener.onClick(v);
            }
        });

        // 使其获取焦点
        menuDialog.setFocusable(true);
        // 设置允许在外点击消失
        menuDialog.setOutsideTouchable(true);
        // 半透明背景
        ColorDrawable dw = new ColorDrawable(0x7f323232);
        menuDialog.setBackgroundDrawable(dw);
        menuDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0,
                -42);
    }

    //将byte[]保存成文件
    public boolean saveBytesToFile(byte[] bfile, String fileName) {
        // Writes the bytes to fileName and returns false on any exception. The media scan below
        // runs only after a successful write.
        FileOutputStream fos = null;
        Log.d("msg新文件", fileName);
        try {
            // szyn_download may not exist yet.
            new File(fileName).getParentFile().mkdirs();
            fos = new FileOutputStream(fileName);
            fos.write(bfile);
            fos.flush();
            System.out.println("保存文件成功");
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    // A failure while closing is ignored, because the write outcome was already
                    // decided above.
                    fos.close();
                } catch (IOException e1) {
                }
            }
        }
        scanMediaFile(getApplicationContext(), fileName);
        return true;
    }

    //让文件立即可见
    private void scanMediaFile(Context context, String filePath) {
        // Sends the ACTION_MEDIA_SCANNER_SCAN_FILE broadcast with a file Uri so the media scanner
        // indexes the new file and gallery apps can list it.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(filePath));
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);

    }

    /**
     * 得到文件名称
     *
     * @param fileUrl http://files.example/1.png
     * @return 1.png
     */
    public String getFileName(String fileUrl) {
        System.out.println("---------------->>>>" + fileUrl);
        // Keeps the text after the last slash, or the whole string when there is no slash.
        // Example: a Uri ending in /media/42 gives 42, which has no dot and becomes 42.jpg.
        String fileNames = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        if (!fileNames.contains(".")) {//无后缀时补.jpg
            fileNames += ".jpg";
        }
        return fileNames;
    }
}
