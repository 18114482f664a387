/*
 * Collects an applicant's details and two photos for a card application, checks them, and submits
 * them to LocalServicePresenter under code "2001". Tapping a photo label sets isOne or isTwo and
 * opens PhotoPopupWindow, whose item click configures TakePhoto for camera or gallery. takeSuccess
 * turns the compressed image into a Base64 string stored in picIdnum or picss, shows a Glide
 * preview and sets the matching haspic flag. checkMsg copies the form into fields and requires
 * both flags before onClick packs everything into the message. On a "0" reply a dialog is shown
 * and MainActivity opens after 3 seconds through mHandler; on any other status a toast is shown
 * and MainActivity opens at once.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.adapter.TakePhotoActivity;
import com.dalsavel.tsm.tct.citybus.presenter.LocalServicePresenter;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.utils.GlideRequestListener;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;
import com.dalsavel.tsm.tct.citybus.utils.IdCardUtils;
import com.dalsavel.tsm.tct.citybus.utils.PhoneNumUtils;
import com.dalsavel.tsm.tct.citybus.widget.PhotoPopupWindow;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.uitl.TUtils;

import java.io.File;

public class GeneralCardAManageActivity extends TakePhotoActivity implements View.OnClickListener,PhotoPopupWindow.PhotoPopupListener{
    private LinearLayout mIvback;
    private TextView mPicId;
    private TextView mPicss;
    private ImageView mIvpicId;
    private ImageView mIvpicss;
    private EditText mName;
    private RadioButton mRbman;
    private EditText mEtidNumber;
    private EditText mEtlocation;
    private EditText mEttel;
    private Button mBommit;

    /**
     * Fetched again from getTakePhoto on every popup item click, before it is configured.
     */
    private TakePhoto takePhoto;
    /**
     * Capture target under external storage; a new timestamped file is chosen on each popup item
     * click.
     */
    private Uri imageUri;
    private PhotoPopupWindow mCustomPopupWindow;

    /**
     * name through tel are filled by checkMsg just before submission, so they hold the trimmed
     * form values from the last submit attempt.
     */
    private String name;
    private String iDnum;
    private String location;
    private String tel;
    /**
     * Base64 strings of the compressed photos written by takeSuccess; a later photo for the same
     * slot replaces the string.
     */
    private String picIdnum;
    private String picss;

    /**
     * Which slot the next photo result fills: each label tap sets one flag and clears the other,
     * and takeSuccess clears it once used.
     */
    private boolean isOne=false;
    private boolean isTwo=false;
    /**
     * Set true by takeSuccess for the matching slot and never reset, so a chosen photo stays
     * counted until the screen closes.
     */
    private boolean haspic1=false;
    private boolean haspic2=false;

    private BasePresenter basePresenter;
    /**
     * Holds only the delayed jump to MainActivity; onDestroy clears it so that jump cannot fire
     * after the screen is gone.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_card_a_manage);

        initUI();

        basePresenter= PresenterManager.getPresenter(this, LocalServicePresenter.class);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    protected int getStatusColors() {
        return R.color.transparent;
    }


    private void initUI() {
        mIvback = (LinearLayout) findViewById(R.id.iv_back);

        mIvback.setOnClickListener(this);
        mPicId = (TextView) findViewById(R.id.tv_picId);
        mPicss = (TextView) findViewById(R.id.tv_picss);
        mIvpicId = (ImageView) findViewById(R.id.iv_picId);
        mIvpicss = (ImageView) findViewById(R.id.iv_picss);
        mName = (EditText) findViewById(R.id.et_name);
        mRbman = (RadioButton) findViewById(R.id.rb_man);
        mRbman.setChecked(true);

        mEtidNumber = (EditText) findViewById(R.id.et_idNumber);
        mEtlocation = (EditText) findViewById(R.id.et_location);
        mEttel = (EditText) findViewById(R.id.et_tel);

        mPicId.setOnClickListener(this);
        mPicss.setOnClickListener(this);
        mBommit = (Button) findViewById(R.id.bt_commit);
        mBommit.setOnClickListener(this);

    }

    @Override
    public void receiveMsgPresenter(Message msg) {
        Bundle data=msg.getData();
        String resp=data.getString("presenter to ui");
        switch(resp)
        {
            case "2001":{
                String respStatsu=data.getString("respStatus");
                String respMsg=data.getString("respMsg");
                if(respStatsu.equals("0"))
                {

                    DialogUtils.ShowToastDialog("办卡成功","审核通过后,卡片7个工作日内\n为您寄出,请注意查收");
                    // Pending callbacks are removed first, so repeated success replies schedule at
                    // most one navigation.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent=new Intent(GeneralCardAManageActivity.this,MainActivity.class);
                            startActivity(intent);
                        }
                    },3000);

                }else{
                    // A failed submission also leaves this screen for MainActivity, without the
                    // 3-second delay.
                    Toast.makeText(this,respMsg,Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(this,MainActivity.class);
                    startActivity(intent);
                }
            }

                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_commit://提交
                // checkMsg also copies the form into name, iDnum, location and tel, which are read
                // right below.
                if (checkMsg()) {
                    Message msg=getSendMessage("ui to presenter","2001");
                    Bundle data=msg.getData();
                    data.putString("pName",name);
                    data.putString("pNo",iDnum);
                    data.putString("pAddress",location);
                    data.putString("pMobile",tel);
                    data.putString("pic1",picIdnum);
                    data.putString("pic2",picss);

                    basePresenter.sendSyncMsgPresenter(msg);

                }
                break;
            case R.id.tv_picId://身份证照片
                isOne=true;
                isTwo=false;
                showPopWindow();
                break;
            case R.id.tv_picss://手持照片
                isTwo=true;
                isOne=false;
                showPopWindow();
                break;
        }
    }
    /**
     * 检查信息
     */
    private boolean checkMsg() {
        // Checks run in order and only the first failure is shown; for example, an empty name with
        // a bad phone number shows only "姓名不能为空".
        boolean canCommit = false;
        name = mName.getText().toString().trim();
        iDnum = mEtidNumber.getText().toString().trim();
        location = mEtlocation.getText().toString().trim();
        tel = mEttel.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(iDnum)) {
            Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(location)) {
            Toast.makeText(this, "邮寄地址不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(tel)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!IdCardUtils.isChineseName(name)) {
            Toast.makeText(this, "姓名必须是中文", Toast.LENGTH_SHORT).show();
        } else if (!IdCardUtils.isIdCard(iDnum)) {
            Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
        } else if (!PhoneNumUtils.isValidPhoneNumber(tel)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        }else if (!haspic1 || !haspic2) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
        }
        else {
            canCommit = true;
        }
        return canCommit;
    }

    /**
     * 弹出PopWindow 拍照或从相册里选照片
     */
    private void showPopWindow() {
        // A new popup is built on each tap; mCustomPopupWindow always points to the latest one,
        // which setOnItemClick dismisses.
        mCustomPopupWindow = new PhotoPopupWindow(this);
        mCustomPopupWindow.setListener(this);// 这里监听是回掉回来的
        // 显示窗口
        mCustomPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 设置layout在PopupWindow中显示的位置
    }
    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        takePhoto.setTakePhotoOptions(builder.create());
    }

    //是否压缩
    private void configCompress(TakePhoto takePhoto) {

            // The compressed output is limited to 100*1024 = 102400 bytes and 441 pixels;
            // takeSuccess reads this compressed file, not the original.
            CompressConfig config = new CompressConfig.Builder().setMaxSize(100*1024).setMaxPixel(441).enableReserveRaw(true).create();
            takePhoto.onEnableCompress(config, true);

    }

    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setAspectX(358).setAspectY(441);
        builder.setWithOwnCrop(false);
        return builder.create();
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        TImage image = result.getImage();
        // If neither flag is set, for example after a cancelled pick, the result is ignored and no
        // slot changes.
        if(isOne)
        {

                 // The compressed file is decoded to a Bitmap and encoded as Base64 text; the same
                 // file then feeds the preview below.
                 picIdnum= TUtils.Bitmap2StrByBase64(BitmapFactory.decodeFile(image.getCompressPath()));
                mIvpicId.setVisibility(View.VISIBLE);
                RequestOptions options=new RequestOptions();

                Glide.with(this)
                        .load(new File(image.getCompressPath()))
                        .apply(options).listener(new GlideRequestListener(this))
                        .into(mIvpicId);
                isOne=false;
                haspic1=true;

        }else if(isTwo){

               picss=TUtils.Bitmap2StrByBase64(BitmapFactory.decodeFile(image.getCompressPath()));
                mIvpicss.setVisibility(View.VISIBLE);
                RequestOptions options=new RequestOptions();

                Glide.with(this)
                        .load(new File(image.getCompressPath()))
                        .apply(options).listener(new GlideRequestListener(this))
                        .into(mIvpicss);
                isTwo=false;
                haspic2=true;


        }
    }

    @Override
    public void setOnItemClick(View v) {
        takePhoto = getTakePhoto();
        // The millisecond timestamp gives each capture its own file, and the parent folder is
        // created the first time.
        File file=new File(Environment.getExternalStorageDirectory(), "/citydata/"+System.currentTimeMillis()+".jpg");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();

        imageUri = Uri.fromFile(file);
                                //是否压缩
        configCompress(takePhoto);
                                //配置TakePhoto属性
        configTakePhotoOption(takePhoto);
        switch (v.getId()) {
            case R.id.id_btn_take_photo:
                takePhoto.onPickFromCapture(imageUri);//如果不需要裁切的话
                mCustomPopupWindow.dismiss();
                break;
            case R.id.id_btn_select:
                takePhoto.onPickFromGallery();
                mCustomPopupWindow.dismiss();
                break;
            case R.id.id_btn_cancelo:
                // Cancelling only dismisses; isOne or isTwo stays set until the next label tap or
                // photo result.
                mCustomPopupWindow.dismiss();
                break;
        }
    }
}
